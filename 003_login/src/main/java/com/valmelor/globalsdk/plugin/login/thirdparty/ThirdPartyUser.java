/*
 * Read-only view of the profile a platform returns after login.
 */
package com.valmelor.globalsdk.plugin.login.thirdparty;

import com.valmelor.globalsdk.internal.PluginApi;

/**
 * Third party user.
 *
 */
@PluginApi
public interface ThirdPartyUser {

    String getId();

    String getName();

    String getPhotoUrl();

    String getEmail();

}

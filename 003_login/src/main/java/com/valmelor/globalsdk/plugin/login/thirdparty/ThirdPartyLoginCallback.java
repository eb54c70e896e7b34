/*
 * Receives the outcome of a third-party login: a user on success, an error kind on failure.
 */
package com.valmelor.globalsdk.plugin.login.thirdparty;

import com.valmelor.globalsdk.internal.PluginApi;

/**
 * Third party login callback.
 *
 */
@PluginApi
public interface ThirdPartyLoginCallback {

    void onLoginSuccess(ThirdPartyUser user);

    void onLoginFailed(ThirdPartyLoginError error);

}

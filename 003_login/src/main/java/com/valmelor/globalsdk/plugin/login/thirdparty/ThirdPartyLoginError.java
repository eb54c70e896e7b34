/*
 * The two failure kinds a third-party login can report.
 */
package com.valmelor.globalsdk.plugin.login.thirdparty;

import com.valmelor.globalsdk.internal.PluginApi;

/**
 * Third party login error.
 *
 */
@PluginApi
public enum ThirdPartyLoginError {
    NORMAL,
    NOT_SIGN_IN
}

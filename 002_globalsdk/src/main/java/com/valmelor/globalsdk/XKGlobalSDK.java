/*
 * The game's static entry point, reading login state from the shared SdkCore instance.
 */
package com.valmelor.globalsdk;

import com.valmelor.globalsdk.internal.SdkCore;

/**
 * @Description SDK对外入口
 */
public final class XKGlobalSDK {

    private XKGlobalSDK() {
    }

    public static boolean isLogged() {
        return SdkCore.getInstance().isLoggedIn();
    }

    public static UserToken getLoggedUser() {
        return SdkCore.getInstance().getUserToken();
    }
}

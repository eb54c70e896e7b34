/*
 * Gives plug-ins static access to their host. Every method fetches SdkCore's instance as a
 * PluginHost and forwards the call with its arguments unchanged.
 */
package com.valmelor.globalsdk.plugin.base;

import android.content.Context;

import com.valmelor.globalsdk.UserToken;
import com.valmelor.globalsdk.internal.OnLogoutListener;
import com.valmelor.globalsdk.internal.PluginHost;
import com.valmelor.globalsdk.internal.SdkCore;
import com.valmelor.globalsdk.internal.floater.Floater;

/**
 * The plug-ins' calls to their host's PluginHost.
 */
public final class PluginHostCompat {

    private PluginHostCompat() {
    }

    private static PluginHost host() {
        // Fetched on each call rather than cached, so every forward reaches whatever
        // SdkCore.getInstance returns at that moment.
        return SdkCore.getInstance();
    }

    public static Context getContext() {
        return host().getContext();
    }

    public static int getAppId() {
        return host().getAppId();
    }

    /**
     * Varargs let callers pass one or more permission names, which reach the host as a single
     * array.
     */
    public static void requestPermissions(int requestCode, String... permissions) {
        host().requestPermissions(requestCode, permissions);
    }

    public static void addOnLogoutListener(OnLogoutListener listener) {
        host().addOnLogoutListener(listener);
    }

    public static void onNewRegister(String channelCode) {
        host().onNewRegister(channelCode);
    }

    public static void onLoginSucceed(UserToken userToken) {
        host().onLoginSucceed(userToken);
    }

    public static void onLoginFailed() {
        host().onLoginFailed();
    }

    public static void registerFloater(Floater floater) {
        host().registerFloater(floater);
    }
}

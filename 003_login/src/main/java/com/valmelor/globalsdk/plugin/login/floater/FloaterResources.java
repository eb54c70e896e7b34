/*
 * Loads drawables and strings through the context of the loaded login plugin that PluginManager
 * returns, so ids from this plugin's R are resolved against the plugin's own resources.
 */
package com.valmelor.globalsdk.plugin.login.floater;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.didi.virtualapk.PluginManager;
import com.valmelor.globalsdk.plugin.base.PluginHostCompat;

class FloaterResources {

    private static final String LOGIN_PLUGIN_PACKAGE = "com.valmelor.globalsdk.plugin.login";

    static Drawable getDrawable(int res) {
        return getPluginContext().getResources().getDrawable(res);
    }

    static String getString(int res) {
        return getPluginContext().getResources().getString(res);
    }

    private static Context getPluginContext() {
        return PluginManager.getInstance(PluginHostCompat.getContext()).getLoadedPlugin(LOGIN_PLUGIN_PACKAGE).getPluginContext();
    }

}

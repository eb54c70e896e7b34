/*
 * Reads and writes booleans in the private SharedPreferences file named xkglobalsdk, which is
 * looked up anew on each call.
 */
package com.valmelor.globalsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences, on the context that AppUtils keeps.
 */
public final class Preferences {

    private Preferences() {
    }

    private static SharedPreferences get() {
        // Needs AppUtils.init to have run first, since getApp returns null until then.
        return AppUtils.getApp().getSharedPreferences("xkglobalsdk", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return get().getBoolean(key, defValue);
    }

    /**
     * apply updates memory at once and disk in the background, so a getBoolean right after sees
     * the new value.
     */
    public static void putBoolean(String key, boolean value) {
        get().edit().putBoolean(key, value).apply();
    }
}

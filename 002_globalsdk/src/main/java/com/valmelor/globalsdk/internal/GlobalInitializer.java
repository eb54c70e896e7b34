/*
 * Reads the application's manifest meta-data and stores the app id, key and debug flag in
 * SdkConfig with one call.
 */
package com.valmelor.globalsdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valmelor.globalsdk.util.AppUtils;
import com.valmelor.globalsdk.util.Logger;

/**
 * Reads the game's meta-data (XK_APP_ID, XK_APP_KEY, XK_DEBUG) into SdkConfig.
 */
final class GlobalInitializer {

    private static final String TAG = "GlobalInitializer";

    private GlobalInitializer() {
    }

    static void initialize() {
        Context context = AppUtils.getApp();
        Bundle meta = null;
        try {
            meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "no application info: " + e.getMessage());
        }
        // Without package info or meta-data, the empty Bundle yields id 0, debug false and key
        // null.
        if (meta == null) {
            meta = new Bundle();
        }
        // Read as an Object so that a key the manifest stores as a number still becomes text.
        Object key = meta.get("XK_APP_KEY");
        SdkConfig.set(meta.getInt("XK_APP_ID"), key == null ? null : String.valueOf(key), meta.getBoolean("XK_DEBUG"));
    }
}

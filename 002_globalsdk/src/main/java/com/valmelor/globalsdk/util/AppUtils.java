/*
 * Holds one application context that init stores statically, so helpers such as Preferences can
 * reach it without being handed a context; getApp returns null before init.
 */
package com.valmelor.globalsdk.util;

import android.content.Context;

/**
 * Keeps the application context for the utils.
 */
public final class AppUtils {

    private static Context app;

    private AppUtils() {
    }

    public static void init(Context context) {
        app = context.getApplicationContext();
    }

    public static Context getApp() {
        return app;
    }
}

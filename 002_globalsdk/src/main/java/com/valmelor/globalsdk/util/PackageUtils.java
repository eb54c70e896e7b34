/*
 * Returns the app's label as the package manager resolves it, for example from a string resource,
 * as plain text.
 */
package com.valmelor.globalsdk.util;

import android.content.Context;

public final class PackageUtils {

    private PackageUtils() {
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}

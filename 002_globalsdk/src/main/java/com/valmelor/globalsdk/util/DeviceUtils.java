/*
 * Reads device facts for the SDK: the user agent from the http.agent system property, and the
 * brand and model from Build.
 */
package com.valmelor.globalsdk.util;

import android.content.Context;
import android.os.Build;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The system's HTTP user agent.
     */
    public static String getUA(Context context) {
        // The context argument is not read.
        return System.getProperty("http.agent");
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}

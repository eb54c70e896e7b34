package com.valmelor.globalsdk.internal;

/**
 * The game's SDK configuration, read from the manifest's meta-data by GlobalInitializer.
 */
public final class SdkConfig {

    public static boolean debugEnabled;

    private static int appId;

    private static String appKey;

    private SdkConfig() {
    }

    public static int getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    static void set(int id, String key, boolean debug) {
        appId = id;
        appKey = key;
        debugEnabled = debug;
    }
}

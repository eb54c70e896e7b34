package com.valmelor.globalsdk;

import androidx.annotation.Keep;

import com.valmelor.globalsdk.internal.PluginApi;

@PluginApi
@Keep
public final class Build {

    private static final int VERSION_CODE = 102;

    private static final String VERSION_NAME = "1.0.2";

    private static final String RELEASE_DATE = "2020-9-18";

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }
}

/*
 * Holds the SDK's version code and version name as constants behind static getters; the plugin
 * loader uses the version name to keep a separate plugin directory for each SDK version.
 */
package com.valmelor.globalsdk;

import androidx.annotation.Keep;

import com.valmelor.globalsdk.internal.PluginApi;

/**
 * @Description SDK构建信息
 */
@PluginApi
@Keep
public final class Build {
    /**
     * 当前SDK版本号
     */
    private static final int VERSION_CODE = 1;

    /**
     * 当前SDK版本名
     */
    private static final String VERSION_NAME = "1.0.0";

    /**
     * 当前SDK版本更新日期
     */
    private static final String RELEASE_DATE = "2020-9-1";


    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }
}

package com.valmelor.globalsdk.internal;

/**
 * A plug-in's newest version on the server, from Auth/update_plugins_v2.
 */
public class PluginInfo {

    private String name;

    private int versionCode;

    private String url;

    public String getName() {
        return name;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }
}

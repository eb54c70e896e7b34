package com.valmelor.globalsdk.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * The plug-ins that the SDK loads, in loading order, and their package names.
 */
public enum PluginRegistry {

    INSTANCE;

    private final String[] pluginNames = {"base", "login"};

    private final Map<String, String> packageNames = new HashMap<>();

    PluginRegistry() {
        packageNames.put("base", "com.valmelor.globalsdk.plugin.base");
        packageNames.put("login", "com.valmelor.globalsdk.plugin.login");
    }

    public String[] getPluginNames() {
        return pluginNames.clone();
    }

    public Map<String, String> getPackageNames() {
        return packageNames;
    }
}

/*
 * Stand-in for VirtualAPK's LoadedPlugin (not available here): a loaded plug-in's context and
 * resources (see PluginManager).
 */
package com.didi.virtualapk.internal;

import android.content.Context;
import android.content.res.Resources;

public class LoadedPlugin {

    private final Context pluginContext;

    public LoadedPlugin(Context pluginContext) {
        this.pluginContext = pluginContext;
    }

    public Context getPluginContext() {
        return pluginContext;
    }

    public Resources getResources() {
        return pluginContext.getResources();
    }
}

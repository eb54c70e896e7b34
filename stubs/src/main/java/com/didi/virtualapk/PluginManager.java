/*
 * Stand-in for VirtualAPK's PluginManager (not available here). It loads a plug-in APK file:
 * reads its package and application class with PackageManager.getPackageArchiveInfo, creates that
 * Application on the host's context and starts it, and keeps a LoadedPlugin per package. Plug-in
 * classes come from the class path (nothing here runs dex), and a plug-in's resources are the
 * host's, as when VirtualAPK combines them.
 */
package com.didi.virtualapk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PluginManager {

    // One per application (the tests start several in one process).
    private static final Map<Context, PluginManager> sInstances = new HashMap<>();

    private final Context context;

    private final Map<String, LoadedPlugin> plugins = new HashMap<>();

    private PluginManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PluginManager getInstance(Context context) {
        PluginManager instance = sInstances.get(context.getApplicationContext());
        if (instance == null) {
            instance = new PluginManager(context);
            sInstances.put(context.getApplicationContext(), instance);
        }
        return instance;
    }

    public void init() {
    }

    public void loadPlugin(File apk) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (info == null) {
            throw new IllegalArgumentException("not a plug-in apk: " + apk);
        }
        Application application = new Application();
        if (info.applicationInfo != null && info.applicationInfo.className != null) {
            application = (Application) Class.forName(info.applicationInfo.className).newInstance();
        }
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        attach.invoke(application, context);
        synchronized (this) {
            plugins.put(info.packageName, new LoadedPlugin(application));
        }
        application.onCreate();
    }

    public synchronized LoadedPlugin getLoadedPlugin(String packageName) {
        return plugins.get(packageName);
    }
}

/*
 * Runs on an IO thread to place the registry's plugin APKs in a per-SDK-version private directory
 * and hand each to the plugin framework's PluginManager. It first sends one request naming all
 * plugins joined by '|'. If the HTTP call succeeds with body code 0, it walks the returned list
 * and replaces a local APK only when the server version code is higher and the download carries
 * the same signing certificates. Otherwise it loads whatever APK each registered plugin has on
 * disk. Missing APKs are first copied from the bundled assets, and a failure on the plugin named
 * base stops loading of the plugins after it.
 */
package com.valmelor.globalsdk.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.didi.virtualapk.PluginManager;
import com.valmelor.globalsdk.Build;
import com.valmelor.globalsdk.internal.api.ApiResponse;
import com.valmelor.globalsdk.internal.api.RetrofitX;
import com.valmelor.globalsdk.util.CloseUtils;
import com.valmelor.globalsdk.util.FileIOUtils;
import com.valmelor.globalsdk.util.FileUtils;
import com.valmelor.globalsdk.util.Logger;
import com.valmelor.globalsdk.util.ThreadExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 本地插件检查更新，加载.
 */
public class PluginLoader implements Runnable {
    private static final String TAG = "PluginLoader";

    // plugin files path.
    private static final String PLUGIN_DIR = "xkglobalsdk/plugins";
    // plugin file extension.
    private static final String APK_SUFFIX = ".apk";

    /**
     * The SDK version name makes the directory name, e.g. version 1.0.0 gives plugins-1.0.0, so
     * plugins stored under an earlier SDK version are not reused.
     */
    private static final String PLUGIN_VERSION_DIR = "plugins-" + Build.getVersionName();
    private static final PluginRegistry pluginRegistry = PluginRegistry.INSTANCE;

    private final Context context;

    /**
     * Returns at once; the update check and loading happen later when the IO thread calls run().
     */
    public static void loadPlugins(@NonNull Context context) {
        // 检查更新&加载插件.
        ThreadExecutor.runOnIoThread(new PluginLoader(context));
    }

    private PluginLoader(Context context) {
        this.context = context;
    }

    private void checkPluginUpdates() {
        final String[] modules = pluginRegistry.getPluginNames();

        StringBuilder modulesString = new StringBuilder();
        for (String module : modules) {
            modulesString.append(module).append("|");
        }
        // Drops the trailing separator, e.g. names base and pay give base|pay; this needs at least
        // one registered name, since an empty builder has no character to delete.
        modulesString.deleteCharAt(modulesString.length() - 1);

        // execute() is synchronous and blocks this IO thread until the server answers.
        Call<ApiResponse<List<PluginInfo>>> call = RetrofitX.service().updatePlugins(modulesString.toString());
        try {
            Response<ApiResponse<List<PluginInfo>>> response = call.execute();
            // Any unsuccessful HTTP status, null body, non-zero code or IOException falls back to
            // loading the local APKs without an update check.
            if (response.isSuccessful() && response.body() != null) {
                ApiResponse<List<PluginInfo>> responseBody = response.body();
                if (responseBody.getCode() == 0) { // 请求成功
                    List<PluginInfo> pluginInfos = responseBody.getData();
                    // Only plugins named in the server list are handled on this path; registered
                    // plugins missing from the list are not loaded here.
                    loadPluginsFromServer(pluginInfos);
                } else {
                    loadPluginsQuickly();
                }
            } else {
                loadPluginsQuickly();
            }
        } catch (IOException e) {
            Logger.e(TAG, "checkPluginUpdates error.");
            loadPluginsQuickly();
        }
    }

    /**
     * 不检查版本升级更新，快速加载插件
     */
    private void loadPluginsQuickly() {
        // No loaded-plugin or version check here: each registered name's APK is loaded, copied
        // from assets first if it is absent.
        Logger.d(TAG, "loadPluginsQuickly...");
        for (String pluginName : pluginRegistry.getPluginNames()) {
            try {
                File apk = getPluginFile(pluginName);
                if (!apk.exists()) {
                    // The asset path has no .apk suffix while the destination does, e.g. asset
                    // xkglobalsdk/plugins/base is written to base.apk.
                    FileIOUtils.writeFileFromIS(apk, context.getAssets().open(PLUGIN_DIR + "/" + pluginName));
                }
                // Checked again after the copy so loading is skipped if the file still does not
                // exist.
                if (apk.exists()) {
                    // load plugin
                    PluginManager.getInstance(context).loadPlugin(apk);
                }
            } catch (Exception e) {
                Log.e(TAG, "load plugin:" + pluginName + " error.");
                // base.apk 加载失败，其他的plugin不用加载了
                if (pluginName.equals("base")) {
                    return;
                }
            }
        }
    }

    private void loadPluginsFromServer(List<PluginInfo> pluginInfos) {
        for (PluginInfo pluginInfo : pluginInfos) {
            try {
                loadPlugin(pluginInfo);
            } catch (Exception e) {
                e.printStackTrace();
                // base.apk 加载失败，其他的plugin不用加载了
                if (pluginInfo.getName().equals("base")) {
                    return;
                }
            }
        }
    }

    private void loadPlugin(PluginInfo pluginInfo) throws Exception {
        String name = pluginInfo.getName();
        // The registry maps the plugin name to the package name the plugin framework uses to track
        // loaded plugins, so an already loaded plugin is skipped entirely.
        String packageName = pluginRegistry.getPackageNames().get(name);

        // ignore loaded plugin
        if (PluginManager.getInstance(context).getLoadedPlugin(packageName) == null) {
            File apk = getPluginFile(name);
            if (!apk.exists()) {
                // 安装包不存在
                Logger.d(TAG, "plugin: " + name + " not exist, copy form assets.");
                // Copying before the version check means a plugin with no file on disk is compared
                // against the bundled version rather than skipping the upgrade.
                FileIOUtils.writeFileFromIS(apk, context.getAssets().open(PLUGIN_DIR + "/" + name));
            }

            if (needsUpgrade(pluginInfo)) {
                // 升级—> 下载->校验签名->重命名，失败时保留本地插件
                Logger.d(TAG, "upgrade plugin: " + name);
                // Downloads go to a side file such as base.downloading in the same directory, so
                // the current APK stays usable until the new one is verified.
                File temp = new File(getPluginDir(), getDownloadingFileName(name));
                // 下载插件
                try {
                    // A download error is only logged; the exists and signature check below
                    // decides whether anything is replaced.
                    downloadPlugin(pluginInfo.getUrl(), temp);
                } catch (IOException e) {
                    Logger.e(TAG, "download plugin: " + name + " error.");
                }
                // The local APK is deleted only after the download is proven to share its
                // certificates; the temp file is then renamed to name.apk.
                if (temp.exists() && isSignedAlike(temp, apk)) {
                    apk.delete();
                    // 文件重命名
                    FileUtils.rename(temp, getApkFileName(name));
                } else {
                    Logger.e(TAG, "plugin: " + name + " not upgraded.");
                    // The rejected or partial download is removed and the previous local APK is
                    // loaded unchanged.
                    temp.delete();
                }
            }

            // apk still points to name.apk, so after a successful rename this loads the upgraded
            // file.
            if (apk.exists()) {
                Logger.d(TAG, "load plugin : " + name);
                PluginManager.getInstance(context).loadPlugin(apk);
            } else {
                Logger.d(TAG, "load plugin : " + name + " failed.");
            }
        } else {
            Logger.d(TAG, "plugin : " + name + " is loaded.");
        }

    }

    private boolean needsUpgrade(PluginInfo pluginInfo) {
        // Example: local version 3 with server version 5 upgrades, server version 3 does not, and
        // a missing or unparsable local APK gives 0, which never upgrades.
        int versionCode = getLocalVersionCode(pluginInfo);
        // versionCode = 0，表示没有本地插件包，不升级.
        // versionCode > 0，检查线上版本和本地版本
        return versionCode != 0 && pluginInfo.getVersionCode() > versionCode;
    }

    private void downloadPlugin(String url, File downloadFile) throws IOException {
        Request request = new Request.Builder().url(url).build();
        okhttp3.Response response = null;
        try {
            // Uses the shared OkHttp client from RetrofitX directly, since the plugin URL is a
            // plain file download rather than an API call.
            response = RetrofitX.getInstance().getHttpClient().newCall(request).execute();
            // An unsuccessful response or empty body writes nothing and throws nothing, so the
            // caller sees no temp file and keeps the local APK.
            if (response.isSuccessful() && response.body() != null) {
                FileIOUtils.writeFileFromIS(downloadFile, response.body().byteStream());
                Logger.d(TAG, "插件下载完成，保存路径 : " + downloadFile.getPath());
            }
        } finally {
            // Closes the response whether or not the body was written or an exception was thrown.
            CloseUtils.closeIO(response);
        }
    }

    /**
     * 下载的插件须与本地插件由同一证书签名，每个文件都校验.
     */
    private static boolean isSignedAlike(File downloaded, File local) {
        // An empty signer set, meaning some entry is unsigned, is rejected; otherwise both APKs
        // must have exactly the same certificate set, and any read, digest or parse failure
        // returns false so the local APK is kept.
        try {
            Set<Certificate> signers = getSigners(downloaded);
            return !signers.isEmpty() && signers.equals(getSigners(local));
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    private static Set<Certificate> getSigners(File apk) throws IOException {
        Set<Certificate> signers = new HashSet<>();
        // Opening with verify set to true makes JarFile check each entry against the signature
        // files.
        JarFile jar = new JarFile(apk, true);
        try {
            byte[] buffer = new byte[8192];
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                // META-INF holds the signature files themselves, which carry no certificates of
                // their own and are skipped.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // 读完才校验摘要，被改动的文件抛出SecurityException
                InputStream is = jar.getInputStream(entry);
                // JarFile checks an entry's digest and fills its certificates only after the entry
                // has been read to the end, so the bytes are read and discarded.
                while (is.read(buffer) != -1) {
                }
                is.close();
                Certificate[] certificates = entry.getCertificates();
                if (certificates == null) {
                    // One unsigned entry makes the whole result empty, which isSignedAlike treats
                    // as a mismatch.
                    return new HashSet<>();
                }
                // Certificates from all entries are collected into one set, so the comparison is
                // between the combined sets of the two APKs.
                signers.addAll(Arrays.asList(certificates));
            }
        } finally {
            jar.close();
        }
        return signers;
    }

    private int getLocalVersionCode(PluginInfo pluginInfo) {
        // Same path as getPluginFile, so the version read here is for the file loadPlugin will
        // load.
        File apk = new File(getPluginDir(), getApkFileName(pluginInfo.getName()));
        if (apk.exists()) {
            // Reads the version code from the archive without installing it; null means the file
            // could not be parsed.
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
        }
        return 0;
    }

    private File getPluginFile(String pluginName) {
        return new File(getPluginDir(), getApkFileName(pluginName));
    }

    private File getPluginDir() {
        // Mode 0 is Context.MODE_PRIVATE; getDir creates the directory when it is missing.
        return context.getDir(PLUGIN_VERSION_DIR, 0);
    }

    private String getApkFileName(String pluginName) {
        return pluginName + APK_SUFFIX;
    }

    private String getDownloadingFileName(String pluginName) {
        return pluginName + ".downloading";
    }

    @Override
    public void run() {
        checkPluginUpdates();
    }
}

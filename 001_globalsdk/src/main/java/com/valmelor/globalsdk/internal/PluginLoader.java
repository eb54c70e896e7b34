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
import java.util.List;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;

public class PluginLoader implements Runnable {

	private static final String TAG = "PluginLoader";

	// 插件被放置目录
	private static final String PLUGIN_DIR = "xkglobalsdk/plugins";
	// 插件存放目录
	private static final String CACHE_DIR_NAME = "plugins-" + Build.getVersionName();
	// 插件的扩展名
	private static final String APK_SUFFIX = ".apk";
	// 配置信息
	private static final PluginConfig PLUGIN_CONFIG = PluginConfig.DEFAULT;

	private final Context appContext;

	public static void start(@NonNull Context context) {
		ThreadExecutor.runOnIoThread(new PluginLoader(context));
	}

	private PluginLoader(Context context) {
		this.appContext = context;
	}

	private void checkPluginUpdates() {
		final String[] pluginNames = PLUGIN_CONFIG.getPluginNames();
		StringBuilder names = new StringBuilder();
		for (String name : pluginNames) {
			names.append(name).append("|");
		}

		names.deleteCharAt(names.length() - 1);

		Call<ApiResponse<List<PluginInfo>>> call = RetrofitX.service()
				.checkPlugins(names.toString());

		try {
			Response<ApiResponse<List<PluginInfo>>> response = call.execute();
			if (response.isSuccessful() && response.body() != null) {
				final ApiResponse<List<PluginInfo>> apiResponse = response.body();
				if (apiResponse.getCode() == 0) {
					loadRemotePlugins(apiResponse.getData());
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

	private void loadPluginsQuickly() {
		Logger.d(TAG, "loadPluginsQuickly...");

		// 检查更新失败时，直接加载已有插件
		for (String name : PLUGIN_CONFIG.getPluginNames()) {
			try {
				File pluginFile = getPluginFile(name);
				if (!pluginFile.exists()) {
					InputStream is = appContext.getAssets().open(PLUGIN_DIR + "/" + name);
					FileIOUtils.writeFileFromIS(pluginFile, is);
				}
				if (pluginFile.exists()) {
					Log.d(TAG, "loadPluginsQuickly: load plugin: " + name);
					PluginManager.getInstance(appContext).loadPlugin(pluginFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "load plugin:" + name + " error.");

				if (name.equals("base")) {
					break;
				}
			}
		}

		Log.d(TAG, "loadPluginsQuickly: completed.");
	}

	private void loadRemotePlugins(List<PluginInfo> pluginInfos) {
		for (PluginInfo info : pluginInfos) {
			try {
				loadPlugin2(info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void loadPlugin2(PluginInfo info) throws Exception {
		final String pluginName = info.getName();
		final String packageName = PLUGIN_CONFIG.getPackageNameMap().get(pluginName);
		if (PluginManager.getInstance(appContext).getLoadedPlugin(packageName) == null) {
			File pluginFile = getPluginFile(pluginName);

			// 插件不存在时，从assets复制内置插件
			if (!pluginFile.exists()) {
				Logger.d(TAG, "plugin: " + pluginName + " not exist, copy form assets.");
				InputStream is = appContext.getAssets().open(PLUGIN_DIR + "/" + pluginName);
				FileIOUtils.writeFileFromIS(pluginFile, is);
			}

			// 检查更新
			if (needsUpgrade(info)) {
				Logger.d(TAG, "upgrade plugin: " + pluginName);
				// 删除旧版本插件
				pluginFile.delete();
				// 下载到临时文件
				File tmpFile = new File(getPluginDir(), getDownloadingName(pluginName));
				downloadPlugin(info.getUrl(), tmpFile);
				// 更改为最终的文件名
				FileUtils.rename(tmpFile, getApkName(pluginName));
			}

			if (pluginFile.exists()) {
				Logger.d(TAG, "load plugin : " + pluginName);
				PluginManager.getInstance(appContext).loadPlugin(pluginFile);

			} else {
				Logger.d(TAG, "load plugin : " + pluginName + " failed.");
			}

		} else {
			Logger.d(TAG, "plugin : " + pluginName + " is loaded.");
		}
	}

	// 判断是否需要更新
	private boolean needsUpgrade(PluginInfo pluginInfo) {
		final int version = getInstalledVersion(pluginInfo);
		return version != 0 && pluginInfo.getVersion() > version;
	}

	// 下载插件
	private void downloadPlugin(String url, File tmpFile) throws IOException {
		final Request request = new Request.Builder()
				.url(url).build();
		okhttp3.Response response = null;
		try {
			response = RetrofitX.getInstance().getHttpClient().newCall(request)
					.execute();
			if (response.isSuccessful() && response.body() != null) {
				FileIOUtils.writeFileFromIS(tmpFile, response.body().byteStream());
				Logger.d(TAG, "插件下载完成，保存路径 : " + tmpFile.getPath());
			}
		} finally {
			CloseUtils.closeIO(response);
		}
	}

	// 获取已安装插件的版本号，不存在时返回0
	private int getInstalledVersion(PluginInfo pluginInfo) {
		final File apkFile = new File(getPluginDir(), getApkName(pluginInfo.getName()));
		if (apkFile.exists()) {
			PackageInfo packageInfo = appContext.getPackageManager()
					.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				return packageInfo.versionCode;
			}
		}
		return 0;
	}

	private File getPluginFile(String name) {
		return new File(getPluginDir(), getApkName(name));
	}

	private File getPluginDir() {
		return appContext.getDir(CACHE_DIR_NAME, Context.MODE_PRIVATE);
	}

	private String getApkName(String pluginName) {
		return pluginName + APK_SUFFIX;
	}

	private String getDownloadingName(String pluginName) {
		return pluginName + ".downloading";
	}

	@Override
	public void run() {
		checkPluginUpdates();
	}

}

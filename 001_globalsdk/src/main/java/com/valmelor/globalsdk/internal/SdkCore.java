package com.valmelor.globalsdk.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.didi.virtualapk.PluginManager;
import com.valmelor.globalsdk.OnRewardListener;
import com.valmelor.globalsdk.PurchaseParams;
import com.valmelor.globalsdk.RoleInfo;
import com.valmelor.globalsdk.UserToken;
import com.valmelor.globalsdk.internal.api.ParamSigner;
import com.valmelor.globalsdk.internal.floater.Floater;
import com.valmelor.globalsdk.internal.floater.FloaterController;
import com.valmelor.globalsdk.internal.share.ShareCallback;
import com.valmelor.globalsdk.internal.stats.StatsTracker;
import com.valmelor.globalsdk.proguard.core.AdLoaderManager;
import com.valmelor.globalsdk.proguard.startup.ConfigInitializer;
import com.valmelor.globalsdk.proguard.startup.StorageInitializer;
import com.valmelor.globalsdk.util.AppInitializer;
import com.valmelor.globalsdk.util.DeviceUtils;
import com.valmelor.globalsdk.util.Logger;
import com.valmelor.globalsdk.util.ProcessUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SDK的实现入口
 */
@SuppressLint("StaticFieldLeak")
public final class SdkCore implements SdkApi, PluginHost {

    private static final String TAG = "XKGlobalSDK";

    private static SdkCore instance;

    private Context context;

    private WeakReference<Activity> activityRef;

    private UserToken userToken;

    private Floater floater;

    private List<OnLogoutListener> logoutListeners;

    private SdkApi sdkDelegate;

    private AdLoaderManager adManager;

    // 登出标记
    private boolean loggedOut;

    /**
     * 保证单例
     */
    public static SdkCore getInstance() {
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }

        return instance;
    }

    private SdkCore() {
    }

    private SdkApi getDelegate() {
        if (sdkDelegate == null) {
            sdkDelegate = new DefaultSdk(context);
        }
        return sdkDelegate;
    }

    private void showFloater() {
        Floater floater = this.floater;
        if (floater != null)
            floater.show();
    }

    private void hideFloater() {
        Floater floater = this.floater;
        if (floater != null)
            floater.hide();
    }

    private void notifyLogout() {
        List<OnLogoutListener> listeners = this.logoutListeners;
        if (listeners != null) {
            for (OnLogoutListener listener : listeners) {
                final OnLogoutListener notNull = listener;
                if (notNull != null) {
                    notNull.onLogout();
                }
            }
        }
    }

    // 初始化插件框架
    @Override
    public void initPluginFramework(@NonNull Context context) {
        if (!ProcessUtils.isMainProcess(context)) {
            Log.e(TAG, "子进程调用，忽略");
            return;
        }
        Logger.d(TAG, "initialize plugin framework...");
        PluginManager.getInstance(context).init();
    }

    @Override
    public void initialize(@NonNull Context context) {
        if (!ProcessUtils.isMainProcess(context)) {
            Log.e(TAG, "子进程调用，忽略");
            return;
        }
        Logger.d(TAG, "initialize SDK");
        this.context = context;

        final String ua = DeviceUtils.getUA(context);
        Logger.d(TAG, "initialize: ua = " + ua);

        AppInitializer.init(context);
        // 异步加载插件
        PluginLoader.start(context);
        ConfigInitializer.init(context);
        StorageInitializer.init(context);
        SdkBootstrap.bootstrap();

        // 初始化应用生命周期监听者
        AppLifecycleObserver.getInstance().observe(context);
        // 初始化统计工具
        StatsTracker.getInstance().initialize(context);

        if (adManager == null) {
            adManager = new AdLoaderManager(context);
        }
        adManager.initLoaders();
    }

    @Override
    public void onStop() {
        getDelegate().onStop();
    }

    @Override
    public void logout() {
        // 注销
        loggedOut = true;
        userToken = null;

        // 隐藏悬浮窗
        hideFloater();
        // 清除缓存
        SessionStore.clear(context);
        // 通知回调
        notifyLogout();

        CallbackDispatcher.dispatchLogout();
    }

    @Override
    public void purchase(@NonNull PurchaseParams params) {
        getDelegate().purchase(params);
    }

    @Override
    public void onStart() {
        getDelegate().onStart();
    }

    @Override
    public void submitRoleInfo(@NonNull RoleInfo info) {
        getDelegate().submitRoleInfo(info);

        // 上传角色升级
        StatsTracker.getInstance().onLevelAchieved(info.getRoleLevel());

    }

    @Override
    public void reportTutorialCompleted() {
        StatsTracker.getInstance().onTutorialCompleted();
    }

    @Override
    public void share(@NonNull ShareCallback callbackPost) {
        getDelegate().share(callbackPost);
    }

    @Override
    public boolean isRewardReady() {
        return adManager != null && adManager.ensureAdLoaded();
    }

    @Override
    public void showRewardAd(@NonNull final OnRewardListener listener) {
        if (adManager != null) {
            final Activity activity = activityRef != null ? activityRef.get() : null;
            adManager.showRewardAd(activity, listener);
        }
    }

    @Override
    public void attachActivity(@NonNull Activity activity) {
        if (activityRef == null) {
            activityRef = new WeakReference<>(activity);
        }
        getDelegate().attachActivity(activity);
    }

    @Override
    public void onResume() {
        if (floater != null)
            floater.onResume();
        getDelegate().onResume();
    }

    @Override
    public void onPause() {
        if (floater != null)
            floater.onPause();
        getDelegate().onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        getDelegate().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        getDelegate().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean isLoggedIn() {
        return userToken != null;
    }

    @Override
    public UserToken getUserToken() {
        return userToken;
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    @Nullable
    public Activity getMainActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    @Override
    public int getAppId() {
        return AppConfig.getAppId();
    }

    @Override
    public String getAppKey() {
        return AppConfig.getAppKey();
    }

    @Override
    public void onNewRegister(@NonNull String afId) {
        StatsTracker.getInstance().onRegister();
    }

    @Override
    public void onLoginSucceed(@NonNull UserToken userToken) {
        loggedOut = false;
        this.userToken = userToken;
        showFloater();

        CallbackDispatcher.dispatchLoginSucceed(userToken);
        StatsTracker.getInstance().onLogged(userToken);
    }

    @Override
    public void onLoginFailed() {
        CallbackDispatcher.dispatchLoginFailed();
    }

    @Override
    public void onPurchaseFailed(String error) {
        CallbackDispatcher.dispatchPurchaseFailed(error);
    }

    @Override
    public void onPurchaseSucceed(int amount, String currency) {
        CallbackDispatcher.dispatchPurchaseSucceed();
        StatsTracker.getInstance().onPurchased(amount, currency);
    }

    @Override
    public void onSwitchedUser() {
        // 注销
        loggedOut = true;
        userToken = null;
        // 隐藏悬浮
        hideFloater();
        // 通知登出
        notifyLogout();

        CallbackDispatcher.dispatchLogout();
    }

    @Override
    public void registerFloater(@NonNull Floater floater) {
        if (this.floater != null) {
            return;
        }

        final FloaterController controller = new FloaterController();
        controller.setFloater(floater);
        this.floater = controller;

        if (activityRef.get() == null) {
            Logger.e(TAG, "activity is null.");
            return;
        }

        this.floater.onCreate(activityRef.get());
    }

    @Override
    public void onExitGame() {
        if (this.floater != null) {
            this.floater.onDestroy();
            this.floater = null;
        }

        if (logoutListeners != null) {
            logoutListeners.clear();
        }

        userToken = null;
        activityRef.clear();

        // 销毁缓存的数据
        SessionStore.destroy(context);

        CallbackDispatcher.dispatchExit();
    }

    @Override
    public String encryptParams(@NonNull Map<String, String> params) {
        return ParamSigner.sign(params);
    }

    @Override
    public void addOnLogoutListener(@NonNull OnLogoutListener logoutListener) {
        if (logoutListeners == null) {
            logoutListeners = new ArrayList<>();
        }
        logoutListeners.add(logoutListener);
    }

    @Override
    public void requestPermissions(int requestCode, @NonNull String... permissions) {
        if (activityRef != null && activityRef.get() != null) {
            ActivityCompat.requestPermissions(activityRef.get(), permissions, requestCode);
        }
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }
}

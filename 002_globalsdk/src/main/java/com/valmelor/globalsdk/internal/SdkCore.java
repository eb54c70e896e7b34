/*
 * Process-wide singleton that the SDK's public calls reach and that receives host callbacks.
 * Account, purchase, share and Activity calls are forwarded to a lazily created SdkDelegate, while
 * login, logout, purchase and exit results come back through the host methods. Those methods
 * update the shared token, logged-out flag and floater, then pass results on to CallbackDispatcher
 * and event statistics. initPluginFramework and initialize must run first in the main process;
 * initialize stores the context the delegate and session hooks use, and the first onCreate
 * captures the main Activity, held weakly.
 */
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
import com.valmelor.globalsdk.internal.api.ParamsEncryptor;
import com.valmelor.globalsdk.internal.floater.Floater;
import com.valmelor.globalsdk.internal.floater.FloaterProxy;
import com.valmelor.globalsdk.internal.share.ShareCallback;
import com.valmelor.globalsdk.internal.stats.EventStatsManager;
import com.valmelor.globalsdk.proguard.ad.AdLoaderManager;
import com.valmelor.globalsdk.proguard.crash.CrashHandler;
import com.valmelor.globalsdk.proguard.crash.CrashLogReporter;
import com.valmelor.globalsdk.util.AppUtils;
import com.valmelor.globalsdk.util.DeviceUtils;
import com.valmelor.globalsdk.util.Logger;
import com.valmelor.globalsdk.util.ProcessUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description SDK核心处理器
 */
@SuppressLint("StaticFieldLeak")
public final class SdkCore implements SdkApi, PluginHost {
    private static final String TAG = "XKGlobalSDK";
    private static SdkCore instance;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 代理实现
     */
    private SdkApi delegate;

    /**
     * 主Activity
     */
    private WeakReference<Activity> mainActivityRef;

    /**
     * 当前用户登录后生成的Token
     */
    private UserToken userToken;

    /**
     * 是否退出登录
     */
    private boolean loggedOut;

    /**
     * 悬浮球接口
     */
    private Floater floater;

    /**
     * 广告管理类
     */
    private AdLoaderManager rewardManager;

    /***
     * 退出登陆监听器
     */
    private List<OnLogoutListener> logoutListeners;

    private SdkCore() {
    }

    /**
     * Double-checked creation: only the first calls take the lock, later calls return the existing
     * instance without locking.
     */
    public static SdkCore getInstance() {
        if (null == instance) {
            synchronized (SdkCore.class) {
                if (null == instance) {
                    instance = new SdkCore();
                }
            }
        }
        return instance;
    }

    private SdkApi getDelegate() {
        if (null == delegate) {
            // Built once with whatever context initialize stored, so a call before initialize
            // creates a delegate holding null that is never replaced.
            delegate = new SdkDelegate(context);
        }
        return delegate;
    }

    private void showFloater() {
        // The floater exists only after registerFloater, so showing and hiding before that do
        // nothing.
        if (floater != null) {
            floater.show();
        }
    }

    private void hideFloater() {
        if (floater != null) {
            floater.hide();
        }
    }

    private void notifyLogout() {
        if (null != logoutListeners) {
            // Listeners run in registration order and null entries are skipped.
            for (OnLogoutListener listener : logoutListeners) {
                if (null != listener) {
                    listener.onLogout();
                }
            }
        }
    }

    @Override
    public void initPluginFramework(@NonNull Context context) {
        // Calls from other processes return here, so the plugin framework and the stored context
        // are set up in the main process only.
        if (!ProcessUtils.isMainProcess(context)) {
            // 子进程调用
            Log.e(TAG, "子进程调用，忽略");
            return;
        }
        Logger.d(TAG, "initialize plugin framework...");
        PluginManager.getInstance(context).init();
    }

    @Override
    public void initialize(@NonNull Context context) {
        if (!ProcessUtils.isMainProcess(context)) {
            // 子进程调用
            Log.e(TAG, "子进程调用，忽略");
            return;
        }
        Logger.d(TAG, "initialize SDK");
        // Stored first so the delegate, session hooks and floater code that read it later see this
        // context.
        this.context = context;
        // 获取手机UA
        String ua = DeviceUtils.getUA(context);
        Logger.d(TAG, "initialize: ua = " + ua);

        // AppUtils is set up before plugin loading is queued; loadPlugins returns immediately and
        // the plugins load later on the IO thread, so the steps after it do not wait for them.
        AppUtils.init(context);

        // 加载插件
        PluginLoader.loadPlugins(context);

        // 崩溃日志补报
        CrashLogReporter.report(context);
        // 崩溃捕获拦截器
        CrashHandler.install(context);
        GlobalInitializer.initialize();

        // 初始化APP生命周期观察
        AppLifecycleObserver.getInstance().observe(context);

        // 数据统计初始化
        EventStatsManager.getInstance().initialize(context);

        // 广告激励配置初始化
        if (rewardManager == null) {
            rewardManager = new AdLoaderManager(context);
        }
        // The ad manager is created once, but initLoaders runs again on every initialize call.
        rewardManager.initLoaders();
    }

    @Override
    public void login() {
        getDelegate().login();
    }

    @Override
    public void onLogout() {
        // 标记已退出登录
        loggedOut = true;
        // With the token cleared, isLoggedIn turns false before the floater is hidden and
        // listeners and callbacks are notified.
        userToken = null;

        hideFloater();
        SessionHooks.onLogout(context);
        // 通知退出登录监听器
        notifyLogout();
        CallbackDispatcher.dispatchLogout();
    }

    @Override
    public void purchase(@NonNull PurchaseParams params) {
        getDelegate().purchase(params);
    }

    @Override
    public void switchUser() {
        getDelegate().switchUser();
    }

    @Override
    public void submitRoleInfo(@NonNull RoleInfo params) {
        // The delegate receives the role info before the role level is recorded for statistics.
        getDelegate().submitRoleInfo(params);

        // 角色等级升级事件统计
        EventStatsManager.getInstance().onLevelAchieved(params.getRoleLevel());
    }

    /**
     * Only records a statistics event; the delegate is not involved.
     */
    @Override
    public void completeTutorial() {
        // 记录完成新手引导事件统计
        EventStatsManager.getInstance().onTutorialCompleted();
    }

    @Override
    public void share(@NonNull ShareCallback callback) {
        getDelegate().share(callback);
    }

    @Override
    public boolean isRewardAdReady() {
        // False until initialize has created the ad manager; showRewardAd likewise does nothing
        // before then.
        if (null != rewardManager) {
            return rewardManager.isAdReady();
        }
        return false;
    }

    @Override
    public void showRewardAd(@NonNull OnRewardListener onReward) {
        if (null != rewardManager) {
            rewardManager.showAd(onReward);
        }
    }

    @Override
    public void onCreate(@NonNull Activity activity) {
        // The first Activity is kept; later onCreate calls replace it only after it has been
        // collected or the reference was cleared.
        if (mainActivityRef == null || mainActivityRef.get() == null) {
            mainActivityRef = new WeakReference<>(activity);
        }
        getDelegate().onCreate(activity);
        // 初始化广告激励配置信息
        if (rewardManager != null) {
            // Reward ad config loads on each onCreate, but only once initialize has created the
            // manager.
            rewardManager.loadConfig();
        }
    }

    @Override
    public void onResume() {
        // The floater is resumed and paused before the delegate in both lifecycle methods.
        if (floater != null) {
            floater.onResume();
        }
        getDelegate().onResume();
    }

    @Override
    public void onPause() {
        if (floater != null) {
            floater.onPause();
        }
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
        // Login state comes only from the token, e.g. a fresh start gives isLoggedIn false and
        // isLoggedOut false, onLogout gives false and true, and onLoginSucceed gives true and
        // false.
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

    @Nullable
    @Override
    public Activity getMainActivity() {
        return null == mainActivityRef ? null : mainActivityRef.get();
    }

    @Override
    public int getAppId() {
        return SdkConfig.getAppId();
    }

    @Override
    public String getAppKey() {
        return SdkConfig.getAppKey();
    }

    @Override
    public void onNewRegister(@NonNull String channelCode) {
        EventStatsManager.getInstance().onRegister();
    }

    @Override
    public void onLoginSucceed(@NonNull UserToken userToken) {
        // State is set before the floater is shown and callbacks dispatched, so listeners already
        // see isLoggedIn as true.
        loggedOut = false;
        this.userToken = userToken;

        // 显示悬浮球
        showFloater();
        CallbackDispatcher.dispatchLoginSucceed(userToken);
        // 记录数据统计登录
        EventStatsManager.getInstance().onLogged(userToken);
    }

    @Override
    public void onLoginFailed() {
        CallbackDispatcher.dispatchLoginFailed();
    }

    @Override
    public void onPurchaseFailed(String msg) {
        CallbackDispatcher.dispatchPurchaseFailed(msg);
    }

    @Override
    public void onPurchaseSucceed(int money, String orderId) {
        // The dispatched callback carries no arguments; money and orderId go only to the
        // statistics event.
        CallbackDispatcher.dispatchPurchaseSucceed();
        // 充值成功事件统计
        EventStatsManager.getInstance().onPurchased(money, orderId);
    }

    @Override
    public void onSwitchedUser() {
        // Same state changes as onLogout, but SessionHooks.onLogout is not called on a user
        // switch.
        loggedOut = true;
        userToken = null;

        hideFloater();
        notifyLogout();
        CallbackDispatcher.dispatchLogout();
    }

    @Override
    public void registerFloater(@NonNull Floater outside) {
        // Only the first registered floater is kept, wrapped in a FloaterProxy; later ones are
        // ignored until onExitGame clears it.
        if (floater != null) {
            return;
        }
        FloaterProxy floaterAdapter = new FloaterProxy();
        floaterAdapter.setTarget(outside);
        floater = floaterAdapter;
        // Without a live main Activity the floater is stored, but its onCreate is not called.
        if (mainActivityRef == null || mainActivityRef.get() == null) {
            Logger.e(TAG, "activity is null.");
            return;
        }
        floater.onCreate(mainActivityRef.get());
    }

    @Override
    public void onExitGame() {
        // The floater is destroyed and dropped so a later registerFloater can install a new one.
        if (floater != null) {
            floater.onDestroy();
            floater = null;
        }

        if (null != logoutListeners) {
            logoutListeners.clear();
        }

        userToken = null;
        // Clearing lets the next onCreate store a new main Activity, since onCreate only replaces
        // an empty reference; the logged-out flag is left unchanged here.
        mainActivityRef.clear();

        SessionHooks.onExitGame(context);
        CallbackDispatcher.dispatchExitGame();
    }

    @Override
    public String encryptParams(@NonNull Map<String, String> params) {
        return ParamsEncryptor.encrypt(params);
    }

    @Override
    public void addOnLogoutListener(@NonNull OnLogoutListener listener) {
        // The list is created on first use, and adding the same listener twice makes it run twice
        // on each logout.
        if (null == logoutListeners) {
            logoutListeners = new ArrayList<>();
        }
        logoutListeners.add(listener);
    }

    @Override
    public void requestPermissions(int requestCode, @NonNull String... permissions) {
        // Does nothing without a live main Activity; results come back through
        // onRequestPermissionsResult to the delegate.
        if (mainActivityRef == null || mainActivityRef.get() == null) {
            return;
        }
        ActivityCompat.requestPermissions(mainActivityRef.get(), permissions, requestCode);
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }
}

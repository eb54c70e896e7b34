/*
 * Coordinates rewarded-video ads across the Audience Network and Google loaders. The constructor
 * registers one loader per AdPlatform, and initLoaders starts their SDKs. loadConfig fetches the
 * server's AdConfig and asks the matching loader to cache an ad, and showAd plays that ad. The
 * config's adwords_id picks the loader, so one platform serves ads at a time. Show, click and
 * completion events go back to the server through AdRequests, and the reward goes to the game's
 * OnRewardListener. Closing an ad calls loadConfig again, which prepares the next ad. config is
 * shared state: the loadConfig callback writes it, and isAdReady and showAd read it.
 */
package com.valmelor.globalsdk.proguard.ad;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmelor.globalsdk.OnRewardListener;
import com.valmelor.globalsdk.internal.api.RequestCallback;
import com.valmelor.globalsdk.internal.api.RetrofitX;
import com.valmelor.globalsdk.proguard.adloader.FacebookAdLoaderFactory;
import com.valmelor.globalsdk.proguard.adloader.GoogleAdLoaderFactory;

import java.util.HashMap;
import java.util.Map;

public class AdLoaderManager {

    private static final String TAG = "AdLoaderManager";

    private final Context context;
    /**
     * Keyed by platform; capacity 2 matches the two loaders the constructor puts in.
     */
    private final Map<AdPlatform, AdLoader> loaders = new HashMap<>(2);
    /**
     * Last config from the server. It stays null until a getAdvert call succeeds, and while it is
     * null no ad is reported ready or shown.
     */
    private AdConfig config;
    /**
     * Counts onReady callbacks, and when it equals loaders.size() every loader has initialized;
     * failed initializations are not counted.
     */
    private int initCount = 0;

    /**
     * Null comes back for an id other than 1 or 2, or when no loader is registered for that
     * platform.
     */
    @Nullable
    private AdLoader getLoader(int adwordsId) {
        // For example, id 2 maps to GOOGLE, while id 3 yields a null platform and
        // loaders.get(null) returns null, because no null key is stored.
        AdPlatform adPlatform = AdPlatform.fromId(adwordsId);
        return loaders.get(adPlatform);
    }

    public AdLoaderManager(Context context) {
        this.context = context;
        loaders.put(AdPlatform.FACEBOOK, new FacebookAdLoaderFactory().create());

        loaders.put(AdPlatform.GOOGLE, new GoogleAdLoaderFactory().create());
    }

    /**
     * 初始化AdLoader
     */
    public void initLoaders() {
        // Initialization is asynchronous; platform is captured so that an error message names the
        // loader it came from.
        for (final AdPlatform platform : loaders.keySet()) {
            AdLoader adLoader = loaders.get(platform);
            if (adLoader != null) {
                adLoader.initialize(context, new AdLoader.AdLoaderListener() {
                    @Override
                    public void onReady() {
                        initCount++;
                        if (initCount == loaders.size()) {
                            Log.d(TAG, "All AdLoader init success.");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        Log.d(TAG, platform.name() + "platform AdLoader init error : " + msg);
                    }
                });
            }
        }
    }

    /**
     * 广告是否准备好了
     * 广告不可用可能有多种原因导致：1、config未获取 2、对应平台的AdLoader对象未加载完成
     */
    public boolean isAdReady() {
        // This check has a side effect: when the matching loader has no ad and loads none, a reload
        // with the current config starts, but this call still returns false.
        if (config != null) {
            AdLoader adLoader = getLoader(config.getAdwordsId());
            if (adLoader != null) {

                boolean hasAd = adLoader.isReady();
                if (!hasAd) {
                    // 重新加载广告
                    adLoader.loadAd(config);
                }
                return hasAd;
            }
        }

        return false;
    }

    /**
     * 加载远程ad配置，只要加载成功就可以直接缓存广告资源，help ad show
     */
    public void loadConfig() {
        // If an ad is cached, no request is made. If none is, isAdReady has already started a
        // reload with the old config, and a new config's loadAd returns early on the same loader
        // while that load is still pending.
        if (isAdReady()) {
            return;
        }

        RetrofitX.service()
                .getAdvert(AdType.REWARDED.getAlias())
                .enqueue(new RequestCallback<AdConfig>() {
                    @Override
                    protected void onSucceed(AdConfig data) {
                        // Stored before loading, so isAdReady and showAd use the new platform and
                        // code id even if this load fails.
                        config = data;
                        AdLoader loader = getLoader(data.getAdwordsId());

                        // An id with no registered loader leaves config set but loads nothing, so
                        // isAdReady keeps returning false.
                        if (loader != null) {
                            loader.loadAd(data);
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        Log.e(TAG, "Load remote ad config failed: " + msg);
                    }
                });
    }

    /**
     * 显示广告
     *
     * @param listener 广告事件监听
     */
    public void showAd(@NonNull final OnRewardListener listener) {
        // With no config or no matching loader this does nothing, and the listener is never
        // called.
        if (config != null) {
            AdLoader adLoader = getLoader(config.getAdwordsId());
            if (adLoader != null) {
                adLoader.showAd(new AdEventListener() {
                    @Override
                    public void onShow() {
                        // config is read when the event fires rather than when showAd ran, so the
                        // id reported is whatever config holds at that moment.
                        AdRequests.reportShow(config.getAdwordsId(), AdType.REWARDED);
                    }

                    @Override
                    public void onClick() {
                        AdRequests.reportClick(config.getAdwordsId(), AdType.REWARDED);
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        AdRequests.reportSuccessShow(config.getAdwordsId());
                    }

                    @Override
                    public void onReward() {
                        listener.onReward();
                    }

                    @Override
                    public void onClose() {
                        // Closing starts the next cycle: loadConfig finds no ready ad, triggers a
                        // reload and refetches the config.
                        loadConfig();
                    }
                });
            }
        }
    }
}

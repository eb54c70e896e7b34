/*
 * Routes rewarded ads to one of two platform loaders, chosen by the platform code in a remotely
 * fetched AdConfig. The constructor fills the loader map and initLoaders starts each SDK.
 * requestRewardAd fetches the config through RetrofitX and loads the matching loader. showRewardAd
 * displays the ad, sends impression, click and completion events to AdReporter, and passes the
 * reward to the caller. rewardConfig is shared state: ensureAdLoaded and showRewardAd do nothing
 * until a config request has succeeded, and closing an ad starts requestRewardAd again so the next
 * ad is ready.
 */
package com.valmelor.globalsdk.proguard.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmelor.globalsdk.OnRewardListener;
import com.valmelor.globalsdk.internal.api.RequestCallback;
import com.valmelor.globalsdk.internal.api.RetrofitX;
import com.valmelor.globalsdk.proguard.platform.FacebookAdLoaderFactory;
import com.valmelor.globalsdk.proguard.platform.GoogleAdLoaderFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告加载管理，实现统一广告接入和加载。
 */
public class AdLoaderManager {

  private static final String TAG = "AdLoaderManager";
  /**
   * Keyed by AdPlatform. NONE has no entry, so a config with an unknown platform code finds no
   * loader.
   */
  private final Map<AdPlatform, AdLoader> loaders = new HashMap<>(2);

  private final Context context;
  private AdConfig rewardConfig;
  /**
   * Only successful inits increment this, so the log fires only when every loader in the map (two
   * here) reports success.
   */
  private int readyCount = 0;


  public AdLoaderManager(Context context) {
    this.context = context;
    //  写死加载逻辑
    AdLoader facebookLoader = new FacebookAdLoaderFactory().create();
    loaders.put(AdPlatform.FACEBOOK, facebookLoader);
    AdLoader googleLoader = new GoogleAdLoaderFactory().create();
    loaders.put(AdPlatform.GOOGLE, googleLoader);
  }

  @Nullable
  private AdLoader findLoader(int platformCode) {
    // Example: code 2 maps to GOOGLE and returns the Google loader; code 5 maps to NONE and
    // returns null.
    return loaders.get(AdPlatform.fromCode(platformCode));
  }

  public void initLoaders() {
    for (final AdPlatform platform : loaders.keySet()) {
      AdLoader loader = loaders.get(platform);
      if (loader != null) {
        loader.init(context, new AdLoader.InitCallback() {
          @Override
          public void onError(String message) {
            Log.d(TAG, platform.name() + "platform AdLoader init error : " + message);
          }

          @Override
          public void onSuccess() {
            // Each loader's success adds one; with two loaders the count reaches 2 and matches
            // loaders.size().
            readyCount++;
            if (readyCount == loaders.size()) {
              Log.d(TAG, "All AdLoader init success.");
            }
          }
        });
      }
    }
  }

  /**
   * 检测已存在的激励广告可用性.
   */
  public boolean ensureAdLoaded() {

    if (rewardConfig != null) {
      AdLoader loader = findLoader(rewardConfig.getPlatformCode());
      if (loader != null) {
        boolean isReady = loader.isReady();
        // 广告未就绪，尝试重新加载.
        if (!isReady) {
          // A reload starts on the same config, but false is still returned, so the caller treats
          // the ad as unavailable this time.
          loader.load(rewardConfig);
        }
        return isReady;
      }
    }

    return false;
  }

  /**
   * 请求激励广告
   *
   * <p>可用性检测成功时不会请求远程广告配置.
   */
  public void requestRewardAd() {
    if (ensureAdLoaded()) {
      return;
    }

    // Reached when there is no config yet, the platform has no loader, or the ad is not ready; the
    // config is fetched again each time.
    RetrofitX.service()
        .getAdConfig(AdType.REWARDED.getCode())
        .enqueue(new RequestCallback<AdConfig>() {
          @Override
          protected void onSucceed(AdConfig config) {
            // Stored before loading so that later ensureAdLoaded and showRewardAd calls pick the
            // same platform.
            rewardConfig = config;
            AdLoader loader = findLoader(config.getPlatformCode());
            if (loader != null) {
              loader.load(config);
            }
          }

          @Override
          protected void onFailed(String message) {
            Log.e(TAG, "Load remote ad config failed: " + message);
          }
        });
  }

  /**
   * 展示激励广告
   */
  public void showRewardAd(@Nullable Activity activity, @NonNull final OnRewardListener onRewardListener) {
    // Without a config no loader can be chosen, so the listener is never called.
    if (rewardConfig == null) {
      return;
    }
    AdLoader loader = findLoader(rewardConfig.getPlatformCode());
    if (loader == null) {
      return;
    }
    loader.show(activity, new RewardCallback() {
      @Override
      public void onAdOpened() {
        // rewardConfig is read when the event fires, so a config replaced by a later request
        // changes the reported platform.
        AdReporter.reportImpression(rewardConfig.getPlatformCode(), AdType.REWARDED);
      }

      @Override
      public void onAdClicked() {
        AdReporter.reportClick(rewardConfig.getPlatformCode(), AdType.REWARDED);
      }

      @Override
      public void onRewardedVideoCompleted() {
        AdReporter.reportVideoCompleted(rewardConfig.getPlatformCode());
      }

      @Override
      public void onRewarded() {
        onRewardListener.onReward();
      }

      @Override
      public void onAdClosed() {
        // 请求下一个广告.
        requestRewardAd();
      }
    });

  }


}

/*
 * Wraps the Audience Network rewarded video SDK behind AdLoader. init starts the SDK and reports
 * success or failure to the callback. load destroys any previous RewardedVideoAd and starts
 * loading a new one for the config's ad unit. show displays the ad only when isReady holds. One
 * adListener, shared by every ad that load creates, turns SDK events into calls on the
 * RewardCallback stored by the latest show, so events that arrive before any show are only logged.
 */
package com.valmelor.globalsdk.proguard.platform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.valmelor.globalsdk.proguard.core.AdConfig;
import com.valmelor.globalsdk.proguard.core.AdLoader;
import com.valmelor.globalsdk.proguard.core.RewardCallback;
import com.valmelor.globalsdk.util.Logger;

/**
 * Facebook 广告加载器
 */
class FacebookAdLoader implements AdLoader {

  private static final String TAG = "FacebookAdLoader";

  /**
   * Set by init and used by load, so init must run before load.
   */
  private Context context;
  private RewardedVideoAd rewardedVideoAd;
  private RewardCallback rewardCallback;

  @Override
  public void init(@NonNull Context context, final @NonNull InitCallback callback) {
    this.context = context;
    AudienceNetworkAds
        .buildInitSettings(context)
        .withInitListener(new AudienceNetworkAds.InitListener() {
          @Override
          public void onInitialized(AudienceNetworkAds.InitResult initResult) {
            if (initResult.isSuccess()) {
              Logger.d(TAG, "AudienceNetworkAds init success.");
              callback.onSuccess();
            } else {
              Logger.d(TAG, "AudienceNetworkAds init failed " + initResult.getMessage());
              callback.onError(initResult.getMessage());
            }
          }
        })
        .initialize();
  }

  @Override
  public boolean isReady() {
    // A loaded ad the SDK has since invalidated counts as not ready, which makes the manager load
    // it again.
    return rewardedVideoAd != null
        && rewardedVideoAd.isAdLoaded()
        && !rewardedVideoAd.isAdInvalidated();
  }

  @Override
  public void load(@NonNull AdConfig config) {
    if (rewardedVideoAd != null) {
      // The old ad is released here because the field is overwritten with the new one below.
      rewardedVideoAd.destroy();
    }
    // 创建激励视频广告对象
    RewardedVideoAd newRewardedVideoAd = new RewardedVideoAd(context, config.getAdUnitId());
    // 构建广告配置信息
    RewardedVideoAd.RewardedVideoAdLoadConfigBuilder loadAdConfig = newRewardedVideoAd.buildLoadAdConfig()
        .withFailOnCacheFailureEnabled(true)
        .withAdListener(adListener);
    // 开始加载广告
    newRewardedVideoAd.loadAd(loadAdConfig.build());
    // 缓存
    rewardedVideoAd = newRewardedVideoAd;
  }

  @Override
  public void show(Activity activity, @NonNull RewardCallback rewardCallback) {
    // The callback is stored before the readiness check, so later ad events go to the most recent
    // caller.
    this.rewardCallback = rewardCallback;
    if (isReady()) {
      rewardedVideoAd.show();
    }
  }

  @Override
  public void onDestroy() {
    if (rewardedVideoAd != null) {
      rewardedVideoAd.destroy();
    }
    // Nulled so that isReady returns false until the next load.
    rewardedVideoAd = null;
  }

  private final RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
    @Override
    public void onError(Ad ad, AdError adError) {
      Log.e(TAG, "Rewarded video ad failed to load: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
      Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
    }

    @Override
    public void onAdClicked(Ad ad) {
      Log.d(TAG, "onAdClicked: ad clicked.");
      if (rewardCallback != null) {
        rewardCallback.onAdClicked();
      }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
      Log.d(TAG, "onLoggingImpression: ad showed.");
      if (rewardCallback != null) {
        rewardCallback.onAdOpened();
      }
    }

    @Override
    public void onRewardedVideoCompleted() {
      Log.d(TAG, "onRewardedVideoCompleted: ad play completed.");
      // Completion also counts as the reward here, so the caller gets onRewarded right after
      // onRewardedVideoCompleted.
      if (rewardCallback != null) {
        rewardCallback.onRewardedVideoCompleted();
        rewardCallback.onRewarded();
      }
    }

    @Override
    public void onRewardedVideoClosed() {
      Log.d(TAG, "onRewardedVideoClosed: ad closed.");
      if (rewardCallback != null) {
        rewardCallback.onAdClosed();
      }
    }
  };


}

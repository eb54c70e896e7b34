/*
 * Implements AdLoader with the newer Mobile Ads RewardedAd API, where load and show callbacks are
 * passed per call instead of through a shared listener. load creates a new RewardedAd for the
 * config's ad unit and only logs the load result. show passes an inline callback that forwards
 * opened, closed, reward and show-failure events to the given RewardCallback. Because that
 * callback is bound per show, none is kept as a field; clicks and video completion are not
 * forwarded.
 */
package com.valmelor.globalsdk.proguard.platform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.valmelor.globalsdk.proguard.core.AdConfig;
import com.valmelor.globalsdk.proguard.core.AdLoader;
import com.valmelor.globalsdk.proguard.core.RewardCallback;

/**
 * 谷歌广告加载器
 */
class GoogleRewardedAdLoader implements AdLoader {

  private static final String TAG = "GoogleRewardedAdLoader";


  private Context context;
  private RewardedAd rewardedAd;

  @Override
  public void init(@NonNull Context context, final @NonNull InitCallback callback) {
    this.context = context;
    MobileAds.initialize(context, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
        // The status is not inspected, so init always reports success.
        callback.onSuccess();
      }
    });
  }

  @Override
  public boolean isReady() {
    return rewardedAd != null && rewardedAd.isLoaded();
  }

  @Override
  public void load(@NonNull AdConfig config) {
    // The field is replaced right after loadAd starts, so isReady stays false until the new ad
    // finishes loading.
    RewardedAd newRewardedAd = new RewardedAd(context, config.getAdUnitId());
    newRewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback(){
      @Override
      public void onRewardedAdLoaded() {
        Log.d(TAG, "onRewardedAdLoaded: RewardedAd load success.");
      }

      @Override
      public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
        Log.d(TAG, "onRewardedAdFailedToLoad: RewardedAd load error:" + loadAdError.getCode() + "----" + loadAdError.getMessage());
      }
    });
    rewardedAd = newRewardedAd;
  }

  @Override
  public void show(Activity activity, @NonNull final RewardCallback callback) {
    // If no ad has loaded, nothing is shown and the callback is never invoked.
    if (rewardedAd != null && rewardedAd.isLoaded()) {
      rewardedAd.show(activity, new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
          Log.d(TAG, "onRewardedAdOpened: ");
          callback.onAdOpened();
        }

        @Override
        public void onRewardedAdClosed() {
          Log.d(TAG, "onRewardedAdClosed: ");
          callback.onAdClosed();
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem reward) {
          Log.d(TAG, "onUserEarnedReward: ");
          // Only the reward is forwarded; no completion event reaches the callback from this
          // loader.
          callback.onRewarded();
        }

        // A show failure ends the show like a close, so the next ad is requested.
        @Override
        public void onRewardedAdFailedToShow(AdError adError) {
          Log.e(TAG, "onRewardedAdFailedToShow: " + adError.getMessage());
          callback.onAdClosed();
        }
      });
    }
  }

  @Override
  public void onDestroy() {
  }

}

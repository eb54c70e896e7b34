/*
 * Implements AdLoader with the older Mobile Ads rewarded video API. init reports success once
 * Mobile Ads finishes initializing and never calls onError. load gets the rewarded video object
 * Mobile Ads provides for the context, attaches the shared adListener and requests an ad. show
 * displays the ad only if it has loaded. adListener maps SDK events onto the RewardCallback stored
 * by the latest show.
 */
package com.valmelor.globalsdk.proguard.platform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.valmelor.globalsdk.proguard.core.AdConfig;
import com.valmelor.globalsdk.proguard.core.AdLoader;
import com.valmelor.globalsdk.proguard.core.RewardCallback;

/**
 * 谷歌广告加载器
 */
class GoogleAdLoader implements AdLoader {

  private static final String TAG = "GoogleAdLoader";

  private Context context;
  private RewardedVideoAd rewardedVideoAd;
  private RewardCallback rewardCallback;

  @Override
  public void init(@NonNull Context context, final @NonNull InitCallback callback) {
    this.context = context;
    MobileAds.initialize(context, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
        // The initialization status is not inspected, so this path always reports success.
        callback.onSuccess();
      }
    });
  }

  @Override
  public boolean isReady() {
    return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
  }

  @Override
  public void load(@NonNull AdConfig config) {
    // The listener is attached again on every load, so the object returned here always reports to
    // this loader.
    RewardedVideoAd newRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
    newRewardedVideoAd.setRewardedVideoAdListener(adListener);
    // The request is built with no extra options.
    newRewardedVideoAd.loadAd(config.getAdUnitId(), new AdRequest.Builder()
        .build());
    rewardedVideoAd = newRewardedVideoAd;
  }

  @Override
  public void show(Activity activity, @NonNull RewardCallback rewardCallback) {
    // The callback is stored even when no ad is loaded; it then only receives events from a later
    // successful show.
    this.rewardCallback = rewardCallback;
    if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
      rewardedVideoAd.show();
    }
  }

  @Override
  public void onDestroy() {
    if (rewardedVideoAd != null) {
      rewardedVideoAd.destroy(context);
    }
  }

  private final RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
    @Override
    public void onRewardedVideoAdLoaded() {
      Log.d(TAG, "onRewardedVideoAdLoaded: ");
    }

    @Override
    public void onRewardedVideoAdOpened() {
      Log.d(TAG, "onRewardedVideoAdOpened: ");
      if (rewardCallback != null) {
        rewardCallback.onAdOpened();
      }
    }

    @Override
    public void onRewardedVideoStarted() {
      Log.d(TAG, "onRewardedVideoStarted: ");
    }

    @Override
    public void onRewardedVideoAdClosed() {
      Log.d(TAG, "onRewardedVideoAdClosed: ");
      if (rewardCallback != null) {
        rewardCallback.onAdClosed();
      }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
      Log.d(TAG, "onRewarded: ");
      if (rewardCallback != null) {
        rewardCallback.onRewarded();
      }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
      Log.d(TAG, "onRewardedVideoAdLeftApplication: ");
      // Of the events overridden here, leaving the application is the one forwarded as a click.
      if (rewardCallback != null) {
        rewardCallback.onAdClicked();
      }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
      // Only logged: isReady stays false, so the next ensureAdLoaded call starts another load.
      Log.e(TAG, "onRewardedVideoAdFailedToLoad: errorCode = " + i);
    }

    @Override
    public void onRewardedVideoCompleted() {
      Log.d(TAG, "onRewardedVideoCompleted: ");
      if (rewardCallback != null) {
        // The reward comes separately through onRewarded, so only completion is forwarded here.
        rewardCallback.onRewardedVideoCompleted();
      }
    }
  };


}

/*
 * Loads and shows Google Mobile Ads rewarded videos using the RewardedVideoAd instance that
 * MobileAds hands out. initialize stores the context, starts MobileAds and always reports onReady.
 * loadAd attaches the listener and requests an ad for the config's code id, and showAd plays it
 * once it has loaded. The SDK listener clears the loading flag on load results. It forwards open,
 * completion, reward, close and leaving the app to the AdEventListener last passed to showAd.
 */
package com.valmelor.globalsdk.proguard.adloader;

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
import com.valmelor.globalsdk.proguard.ad.AdConfig;
import com.valmelor.globalsdk.proguard.ad.AdEventListener;
import com.valmelor.globalsdk.proguard.ad.AdLoader;

class GoogleAdLoader implements AdLoader {

    private static final String TAG = "GoogleAdLoader";

    private Context context;

    /**
     * Replaced on each showAd and null until the first one; load events do not use it.
     */
    private AdEventListener listener;

    private final RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            // The SDK's error code is logged unchanged; clearing loading lets the next isAdReady
            // check retry.
            loading = false;
            Log.e(TAG, "onRewardedVideoAdFailedToLoad: errorCode = " + errorCode);
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            loading = false;
            Log.d(TAG, "onRewardedVideoAdLoaded: ");
        }

        @Override
        public void onRewardedVideoStarted() {
            Log.d(TAG, "onRewardedVideoStarted: ");
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Log.d(TAG, "onRewardedVideoAdOpened: ");
            if (listener != null) {
                // Opening the ad counts as a show and is reported to the server through
                // AdLoaderManager.
                listener.onShow();
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            Log.d(TAG, "onRewardedVideoCompleted: ");
            if (listener != null) {
                listener.onRewardedVideoCompleted();
            }
            // 此处到达奖励视频末尾，请注意它不能用于创建奖励。
            // 同样应该处理onRewarded回调，准备生成实际奖励。
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            Log.d(TAG, "onRewarded: ");
            if (listener != null) {
                // Goes to the game's OnRewardListener through AdLoaderManager; the RewardItem's
                // type and amount are not passed on.
                listener.onReward();
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Log.d(TAG, "onRewardedVideoAdClosed: ");
            if (listener != null) {
                listener.onClose();
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Log.d(TAG, "onRewardedVideoAdLeftApplication: ");
            if (listener != null) {
                // Leaving the application, such as when the user follows the ad, is reported as a
                // click, because this SDK listener has no click callback.
                listener.onClick();
            }
        }
    };

    private RewardedVideoAd rewardedVideoAd;

    // An ad is loading: a second loadAd waits for its result instead of restarting it.
    private boolean loading;

    @Override
    public void initialize(@NonNull Context context, @NonNull final AdLoaderListener loaderListener) {
        this.context = context;

        // The completion callback reports onReady whatever the initialization status says, so this
        // loader always counts as initialized.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Called when initialization is complete.
                loaderListener.onReady();
            }
        });
    }

    @Override
    public boolean isReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    @Override
    public void loadAd(@NonNull AdConfig config) {
        // A pending load is left alone; the first call after a load result goes through.
        if (loading) {
            return;
        }
        loading = true;
        // MobileAds returns its singleton RewardedVideoAd here, so repeated loads reuse one object
        // instead of creating an ad per load.
        RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        // The listener is attached before loadAd so that the load result reaches it.
        rewardedVideoAd.setRewardedVideoAdListener(adListener);
        // The server's code_id is the ad unit id.
        rewardedVideoAd.loadAd(config.getCodeId(),
                new AdRequest.Builder().build());
        this.rewardedVideoAd = rewardedVideoAd;
    }

    @Override
    public void showAd(@NonNull AdEventListener adListener) {
        listener = adListener;
        // Without a loaded ad, the listener is still replaced but nothing is shown.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onDestroy() {
        if (rewardedVideoAd != null) {
            // Destroying takes the stored context; resetting loading lets a later loadAd start
            // again.
            rewardedVideoAd.destroy(context);
        }
        loading = false;
    }
}

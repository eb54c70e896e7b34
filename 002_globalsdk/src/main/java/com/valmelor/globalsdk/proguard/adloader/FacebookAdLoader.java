/*
 * Loads and shows Audience Network rewarded videos for AdLoaderManager. initialize stores the
 * context, starts the network SDK and reports the result to the AdLoaderListener. loadAd destroys
 * any previous ad and starts loading a new one for the config's code id, and showAd plays it when
 * isReady holds. One RewardedVideoAdListener handles the SDK events. Load outcomes only clear the
 * loading flag, while impression, click, completion and close go to the AdEventListener last
 * passed to showAd.
 */
package com.valmelor.globalsdk.proguard.adloader;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.valmelor.globalsdk.proguard.ad.AdConfig;
import com.valmelor.globalsdk.proguard.ad.AdEventListener;
import com.valmelor.globalsdk.proguard.ad.AdLoader;
import com.valmelor.globalsdk.util.Logger;

class FacebookAdLoader implements AdLoader {

    private static final String TAG = "FacebookAdLoader";

    private Context context;

    /**
     * Set by showAd and never cleared, so events from later ads reach the same listener until the
     * next showAd.
     */
    private AdEventListener listener;

    private final RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            // Clearing the flag lets the next isAdReady check start another load; the failure is
            // otherwise only logged.
            loading = false;
            Log.e(TAG, "Rewarded video ad failed to load: " + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loading = false;
            Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Log.d(TAG, "onLoggingImpression: ad showed.");
            if (listener != null) {
                listener.onShow();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.d(TAG, "onAdClicked: ad clicked.");
            if (listener != null) {
                listener.onClick();
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            Log.d(TAG, "onRewardedVideoCompleted: ad play completed.");
            // Completion and reward are sent together from this one callback, so the game is
            // rewarded when the video finishes.
            if (listener != null) {
                listener.onRewardedVideoCompleted();
                listener.onReward();
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            Log.d(TAG, "onRewardedVideoClosed: ad closed.");
            if (listener != null) {
                listener.onClose();
            }
        }
    };

    private RewardedVideoAd rewardedVideoAd;

    // An ad is loading: a second loadAd waits for its result instead of destroying it.
    private boolean loading;

    @Override
    public void initialize(@NonNull Context context, @NonNull final AdLoaderListener loaderListener) {
        this.context = context;

        AdSettings.addTestDevice("TEST_DEVICE_HASH"); // test device id

        AudienceNetworkAds
                .buildInitSettings(context)
                .withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult result) {
                        // onReady fires only on success, so AdLoaderManager's initCount counts
                        // only networks that started.
                        if (result.isSuccess()) {
                            Logger.d(TAG, "AudienceNetworkAds init success.");
                            loaderListener.onReady();
                        } else {
                            Logger.d(TAG, "AudienceNetworkAds init failed " + result.getMessage());
                            loaderListener.onError(result.getMessage());
                        }
                    }
                })
                .initialize();
    }

    @Override
    public boolean isReady() {
        // A loaded ad can still be invalidated by the SDK, so isAdInvalidated is checked as well
        // before the ad counts as ready.
        return rewardedVideoAd != null &&
                rewardedVideoAd.isAdLoaded() &&
                !rewardedVideoAd.isAdInvalidated();
    }

    @Override
    public void loadAd(@NonNull AdConfig config) {
        // Returning keeps a pending load alive; without this, a second isAdReady check would
        // destroy the ad that is still loading.
        if (loading) {
            return;
        }
        loading = true;
        if (rewardedVideoAd != null) {
            // The old ad is released because each load builds a fresh RewardedVideoAd object.
            rewardedVideoAd.destroy();
        }

        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(context, config.getCodeId());

        rewardedVideoAd.loadAd(
                rewardedVideoAd.buildLoadAdConfig()
                        .withFailOnCacheFailureEnabled(true)
                        .withAdListener(adListener)
                        .build());

        // Assigned after loadAd starts, so the field holds the ad whose load callbacks are
        // pending.
        this.rewardedVideoAd = rewardedVideoAd;
    }

    @Override
    public void showAd(@NonNull AdEventListener adListener) {
        listener = adListener;
        // Without a ready ad, the listener is still stored but nothing is shown and no event
        // fires.
        if (isReady()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
        // Resetting both fields lets a later loadAd start from scratch.
        rewardedVideoAd = null;
        loading = false;
    }
}

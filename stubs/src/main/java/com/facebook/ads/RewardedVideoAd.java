/*
 * Stand-in for Facebook Audience Network (not available here). A rewarded video for a placement
 * id: loading (on the main thread, taking 100 ms) succeeds for a non-empty placement once the
 * network is initialised and reports onAdLoaded; show plays the whole sequence into the listener:
 * impression, click, completion, close. A shown ad is used up.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final String placementId;

    private RewardedVideoAdListener listener;

    private boolean loaded;

    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(final RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (!AudienceNetworkAds.initialized) {
                    listener.onError(RewardedVideoAd.this, new AdError("Audience Network is not initialized"));
                } else if (placementId == null || placementId.isEmpty()) {
                    listener.onError(RewardedVideoAd.this, new AdError("No fill: empty placement id"));
                } else {
                    loaded = true;
                    listener.onAdLoaded(RewardedVideoAd.this);
                }
            }
        }, 100);
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    /**
     * Only destroy invalidates an ad here, while in Audience Network a loaded ad also becomes
     * invalidated once it expires.
     */
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        loaded = false;
        listener.onLoggingImpression(this);
        listener.onAdClicked(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public static class RewardedVideoLoadAdConfig {

        private final RewardedVideoAdListener listener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }

    public class RewardedVideoAdLoadConfigBuilder {

        private RewardedVideoAdListener listener;

        /**
         * The flag is ignored here, so a load never fails over caching, whereas Audience Network
         * uses it to fail a load whose media could not be cached.
         */
        public RewardedVideoAdLoadConfigBuilder withFailOnCacheFailureEnabled(boolean enabled) {
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener);
        }
    }
}

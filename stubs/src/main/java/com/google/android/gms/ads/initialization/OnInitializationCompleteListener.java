/*
 * Stand-in for Google Mobile Ads (not available here): see reward.RewardedVideoAd.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus status);
}

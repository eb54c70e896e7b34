/*
 * Stand-in for Google Mobile Ads (not available here): see reward.RewardedVideoAd.
 */
package com.google.android.gms.ads.reward;

public class RewardItem {
}

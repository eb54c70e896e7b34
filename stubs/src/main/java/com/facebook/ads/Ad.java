/*
 * Stand-in for Facebook Audience Network (not available here): see RewardedVideoAd.
 */
package com.facebook.ads;

public interface Ad {
}

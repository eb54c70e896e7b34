/*
 * Stand-in for Facebook Audience Network (not available here): see RewardedVideoAd. Every device
 * gets the stand-in's ads, so a test device needs no registering.
 */
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}

/*
 * Stand-in for Facebook Audience Network (not available here): see RewardedVideoAd.
 */
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

package com.valmelor.globalsdk.proguard.ad;

/**
 * The events of one shown ad, in the order a network reports them.
 */
public interface AdEventListener {

    void onShow();

    void onClick();

    void onRewardedVideoCompleted();

    void onReward();

    void onClose();
}

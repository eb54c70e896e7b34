/*
 * Lets the game hear when a rewarded ad grants its reward.
 */
package com.valmelor.globalsdk;

/**
 * 激励广告奖励回调
 */
public interface OnRewardListener {

    void onReward();
}

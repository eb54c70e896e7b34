/*
 * Hooks for recording analytics events: setup, registration, login, purchase amount and item,
 * level reached and tutorial completion.
 */
package com.valmelor.globalsdk.internal.stats;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valmelor.globalsdk.UserToken;

/**
 * 数据统计事件
 */
public interface EventStats {

    void initialize(@NonNull Context context);

    void onRegister();

    void onLogged(@NonNull UserToken userToken);

    void onPurchased(int money, String item);

    void onLevelAchieved(int level);

    void onTutorialCompleted();
}

/*
 * Implements each stats hook by writing one debug log line under the EventStats tag, including the
 * uid, amount, item or level where the hook has one.
 */
package com.valmelor.globalsdk.internal.stats;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valmelor.globalsdk.UserToken;
import com.valmelor.globalsdk.util.Logger;

/**
 * The stats sink: no analytics service is named, so each event is recorded in the log.
 */
class EventStatsImpl implements EventStats {

    private static final String TAG = "EventStats";

    @Override
    public void initialize(@NonNull Context context) {
        Logger.d(TAG, "initialize");
    }

    @Override
    public void onRegister() {
        Logger.d(TAG, "event: register");
    }

    @Override
    public void onLogged(@NonNull UserToken userToken) {
        // Only the uid is logged, never the token.
        Logger.d(TAG, "event: login uid=" + userToken.getUid());
    }

    @Override
    public void onPurchased(int money, String item) {
        // Money and item are joined by one space, so 100 and gem logs as "purchase 100 gem".
        Logger.d(TAG, "event: purchase " + money + " " + item);
    }

    @Override
    public void onLevelAchieved(int level) {
        Logger.d(TAG, "event: level " + level);
    }

    @Override
    public void onTutorialCompleted() {
        Logger.d(TAG, "event: tutorial completed");
    }
}

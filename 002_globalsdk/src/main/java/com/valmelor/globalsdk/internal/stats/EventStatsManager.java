/*
 * Exposes EventStats as one process-wide instance that forwards every call unchanged to a single
 * EventStatsImpl created with it. Callers reach the stats backend only through getInstance, so the
 * delegate chosen in the constructor applies to all of them.
 */
package com.valmelor.globalsdk.internal.stats;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valmelor.globalsdk.UserToken;

public class EventStatsManager implements EventStats {

    private static EventStatsManager instance;

    private final EventStats delegate;

    private EventStatsManager() {
        delegate = new EventStatsImpl();
    }

    public static EventStatsManager getInstance() {
        if (instance == null) {
            instance = new EventStatsManager();
        }
        return instance;
    }

    @Override
    public void initialize(@NonNull Context context) {
        delegate.initialize(context);
    }

    @Override
    public void onRegister() {
        delegate.onRegister();
    }

    @Override
    public void onLogged(@NonNull UserToken userToken) {
        delegate.onLogged(userToken);
    }

    @Override
    public void onPurchased(int money, String item) {
        // money and item are passed through as given; nothing here checks their range or content.
        delegate.onPurchased(money, item);
    }

    @Override
    public void onLevelAchieved(int level) {
        delegate.onLevelAchieved(level);
    }

    @Override
    public void onTutorialCompleted() {
        delegate.onTutorialCompleted();
    }
}

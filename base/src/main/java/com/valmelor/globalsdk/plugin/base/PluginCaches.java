/*
 * Keeps one map that all the plug-ins share, guarded by the instance's lock. put stores any object
 * under a key, and the two profile getters read the entry under USER_PROFILE and cast it.
 */
package com.valmelor.globalsdk.plugin.base;

import java.util.HashMap;
import java.util.Map;

/**
 * What the plug-ins share in memory, e.g. the logged user's profile under USER_PROFILE.
 */
public final class PluginCaches {

    private static final String KEY_USER_PROFILE = "USER_PROFILE";

    private static final PluginCaches INSTANCE = new PluginCaches();

    private final Map<String, Object> caches = new HashMap<>();

    private PluginCaches() {
    }

    public static PluginCaches getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object value) {
        caches.put(key, value);
    }

    /**
     * @throws IllegalStateException when no profile is cached
     */
    public static UserProfile getUserProfile() {
        // The throwing variant fits callers that require a logged user; getUserProfileOrNull fits
        // those that must cope with none.
        UserProfile profile = getUserProfileOrNull();
        if (profile == null) {
            throw new IllegalStateException("No user profile cached.");
        }
        return profile;
    }

    public static UserProfile getUserProfileOrNull() {
        synchronized (INSTANCE) {
            // The cast throws ClassCastException if something other than a UserProfile was put
            // under "USER_PROFILE".
            return (UserProfile) INSTANCE.caches.get(KEY_USER_PROFILE);
        }
    }
}

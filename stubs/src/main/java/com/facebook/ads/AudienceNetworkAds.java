/*
 * Stand-in for Facebook Audience Network (not available here): see RewardedVideoAd.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {

    static boolean initialized;

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder(context);
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {

        private final boolean success;

        private final String message;

        InitResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class InitSettingsBuilder {

        private final Context context;

        private InitListener listener;

        InitSettingsBuilder(Context context) {
            this.context = context;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Initialises on the main thread; fails without a context.
         */
        public void initialize() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Setting this flag is all initialisation does here, without contacting any
                    // server, unlike Audience Network, whose initialisation fetches its
                    // configuration.
                    initialized = context != null;
                    if (listener != null) {
                        listener.onInitialized(new InitResult(initialized, initialized ? "initialized" : "no context"));
                    }
                }
            });
        }
    }
}

/*
 * Sets up the login plugin in onCreate. It fetches the floater config for the host's app id and
 * caches it on success. It registers a logout listener that signs out of third-party providers and
 * initialises Kakao by reflection. It also sends an activation tracking event until one succeeds.
 * Kakao and Naver are reached only through Class.forName, so if either is absent, or any
 * reflection step throws, the exception is swallowed and setup continues.
 */
package com.valmelor.globalsdk.plugin.login;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.valmelor.globalsdk.internal.OnLogoutListener;
import com.valmelor.globalsdk.internal.api.RequestCallback;
import com.valmelor.globalsdk.plugin.base.PluginHostCompat;
import com.valmelor.globalsdk.plugin.login.floater.FloaterImpl;
import com.valmelor.globalsdk.plugin.login.internal.ApiServer;
import com.valmelor.globalsdk.plugin.login.internal.FloaterConfig;
import com.valmelor.globalsdk.plugin.login.thirdparty.facebook.FacebookLoginImpl;
import com.valmelor.globalsdk.plugin.login.thirdparty.google.GoogleLoginImpl;
import com.valmelor.globalsdk.util.Preferences;

import java.lang.reflect.Method;

public class PluginLoginInitiator extends Application {

    private static final String TAG = "PluginLoginInitiator";

    /**
     * Set only after tracking reports success, so the activation event is sent again on each start
     * until one succeeds.
     */
    private static final String KEY_TRACKING_ACTIVATED = "TRACKING_ACTIVATED";

    @Override
    public void onCreate() {
        super.onCreate();

        ApiServer.service().getFloaterConfig(String.valueOf(PluginHostCompat.getAppId()))
                .enqueue(new RequestCallback<FloaterConfig>() {
                    @Override
                    protected void onSucceed(FloaterConfig result) {
                        FloaterImpl.cacheFloaterConfig(result);
                    }

                    // A failed fetch is ignored, and no floater config is cached.
                    @Override
                    protected void onFailed(String message) {
                    }
                });

        PluginHostCompat.addOnLogoutListener(new OnLogoutListener() {
            @Override
            public void onLogout() {
                thirdpartyLogout();
            }
        });

        // initialize(Context) is invoked with a null receiver, so it must be a static method.
        try {
            Class<?> kakaoClass = Class.forName("com.valmelor.globalsdk.plugin.login.thirdparty.kakao.KaKaoLoginImpl");
            Method initialize = kakaoClass.getMethod("initialize", Context.class);
            initialize.invoke(null, PluginHostCompat.getContext());
        } catch (Exception e) {
            // Ignore
        }

        boolean activated = Preferences.getBoolean(KEY_TRACKING_ACTIVATED, false);
        if (!activated) {
            Tracking.log(Tracking.ACTIVATE, new Tracking.OnLogSuccess() {
                @Override
                public void apply() {
                    Log.d(TAG, "tracking activate success.");
                    Preferences.putBoolean(KEY_TRACKING_ACTIVATED, true);
                }
            });
        }
    }

    private void thirdpartyLogout() {
        // Google and Facebook are called directly. Kakao and Naver each sit in their own try
        // block, so a failure for one does not skip the other.
        GoogleLoginImpl.logout();

        FacebookLoginImpl.logout();

        try {
            Class<?> kakaoClass = Class.forName("com.valmelor.globalsdk.plugin.login.thirdparty.kakao.KaKaoLoginImpl");
            Method method = kakaoClass.getMethod("logout");
            method.invoke(null);
        } catch (Exception e) {
            // Ignore
        }

        try {
            Class<?> naverClass = Class.forName("com.valmelor.globalsdk.plugin.login.thirdparty.naver.NaverLoginImpl");
            Method method = naverClass.getMethod("logout");
            method.invoke(null);
        } catch (Exception e) {
            // Ignore
        }
    }
}

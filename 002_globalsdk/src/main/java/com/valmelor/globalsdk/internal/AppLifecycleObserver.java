/*
 * Counts started activities across the whole application and, when the count rises from zero,
 * posts an activate request carrying the device brand and model joined by '|'. observe registers
 * the singleton with the application: calling it again with the same application does nothing,
 * while a different application resets the count and registers again. onActivityStopped lowers the
 * count but not below zero, so the next start after all activities have stopped reports again.
 */
package com.valmelor.globalsdk.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.valmelor.globalsdk.internal.api.RequestCallback;
import com.valmelor.globalsdk.internal.api.RetrofitX;
import com.valmelor.globalsdk.util.DeviceUtils;
import com.valmelor.globalsdk.util.Logger;

/**
 * Watches the app's activities and reports activation each time the app comes to the foreground.
 */
public final class AppLifecycleObserver implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppLifecycleObserver";

    /**
     * One shared observer, so repeated observe calls cannot register duplicate callbacks for the
     * same application.
     */
    private static final AppLifecycleObserver INSTANCE = new AppLifecycleObserver();

    private Application observed;

    private int startedActivities;

    private AppLifecycleObserver() {
    }

    public static AppLifecycleObserver getInstance() {
        return INSTANCE;
    }

    public void observe(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (observed != app) {
            observed = app;
            startedActivities = 0;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value: with 0 started, this start makes the count 1
        // and reports; with 1 already started, it makes the count 2 and stays silent.
        if (startedActivities++ == 0) {
            RetrofitX.service().activate(DeviceUtils.getBrand() + "|" + DeviceUtils.getModel())
                    .enqueue(new RequestCallback<Void>() {
                        @Override
                        protected void onSucceed(Void data) {
                            Logger.d(TAG, "activate reported.");
                        }

                        @Override
                        protected void onFailed(String message) {
                            Logger.e(TAG, "activate failed: " + message);
                        }
                    });
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

/*
 * Runs a repeating session check on the main-thread Handler. Each start cancels any pending beat
 * and schedules one after INTERVAL. Each beat sends Auth/checkLogin with the cached profile's uid
 * and token, then schedules the next beat. Results are only logged, and onDestroy removes the
 * pending beat, which ends the cycle.
 */
package com.valmelor.globalsdk.plugin.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.valmelor.globalsdk.internal.api.ApiResponse;
import com.valmelor.globalsdk.internal.api.RequestCallback;
import com.valmelor.globalsdk.internal.api.RetrofitX;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * While a user is logged in, checks the session with the server at an interval. The host stops it
 * on logout and exit.
 */
public class HeartbeatService extends Service {

    private static final String TAG = "HeartbeatService";

    /**
     * 5 * 60 * 1000 = 300000 ms, that is five minutes between checks.
     */
    static final long INTERVAL = 5 * 60 * 1000;

    interface Api {
        @FormUrlEncoded
        @POST("Auth/checkLogin")
        Call<ApiResponse<UserProfile>> checkLogin(@Field("userid") String uid, @Field("sessionid") String sid);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            checkSession();
            // Reposting itself after each check keeps the cycle going; the first check comes one
            // interval after start, not at once.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, HeartbeatService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first means repeated start calls reset the timer instead of running parallel
        // cycles.
        handler.removeCallbacks(beat);
        handler.postDelayed(beat, INTERVAL);
        // START_STICKY asks the system to recreate the service after it is killed; the new
        // onStartCommand then schedules the beats again.
        return START_STICKY;
    }

    private void checkSession() {
        UserProfile profile = PluginCaches.getUserProfileOrNull();
        // With no cached profile the beat sends nothing but still reschedules, so checks begin
        // once a profile is cached.
        if (profile == null) {
            return;
        }
        // The call is not tied to the service's lifetime; a reply that arrives after onDestroy is
        // still logged.
        RetrofitX.getInstance().create(Api.class).checkLogin(profile.getUid(), profile.getToken())
                .enqueue(new RequestCallback<UserProfile>() {
                    @Override
                    protected void onSucceed(UserProfile data) {
                        Log.d(TAG, "session alive.");
                    }

                    @Override
                    protected void onFailed(String message) {
                        Log.e(TAG, "session check failed: " + message);
                    }
                });
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(beat);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Implements the game-facing API by starting plug-in activities by class name and posting role
 * data to the server. Login, user switch and purchase each start a plug-in screen from the game's
 * activity when SdkCore has one, and otherwise from the stored context in a new task. Role info
 * goes to the server as a field map through the shared RetrofitX service. share opens the system
 * chooser with a plain-text link to this app's store page.
 */
package com.valmelor.globalsdk.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmelor.globalsdk.OnRewardListener;
import com.valmelor.globalsdk.PurchaseParams;
import com.valmelor.globalsdk.RoleInfo;
import com.valmelor.globalsdk.internal.api.RequestCallback;
import com.valmelor.globalsdk.internal.api.RetrofitX;
import com.valmelor.globalsdk.internal.share.ShareCallback;
import com.valmelor.globalsdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description SDK代理实现: starts the plug-ins' screens and posts the game's data
 */
public class SdkDelegate implements SdkApi {

    private static final String TAG = "SdkDelegate";

    /**
     * The activities are named by string and resolved against this app's package by setClassName.
     */
    static final String LOGIN_ACTIVITY = "com.valmelor.globalsdk.plugin.login.LoginActivity";
    static final String PAY_ACTIVITY = "com.valmelor.globalsdk.plugin.pay.PayActivity";
    /**
     * The extra keys put on the login and pay intents: the logout flag marks a login started by
     * switchUser, and the purchase key carries the serialized params.
     */
    static final String KEY_EXECUTED_LOGOUT = "EXECUTED_LOGOUT";
    static final String KEY_PURCHASE_PARAMS = "PURCHASE_PARAMS";

    private final Context context;

    public SdkDelegate(Context context) {
        this.context = context;
    }

    @Override
    public void initPluginFramework(@NonNull Context context) {
    }

    @Override
    public void initialize(@NonNull Context context) {
    }

    @Override
    public void login() {
        startActivity(LOGIN_ACTIVITY, new Intent());
    }

    @Override
    public void switchUser() {
        // SdkCore hears of the switch before the login screen opens, and that screen receives
        // EXECUTED_LOGOUT set to true.
        SdkCore.getInstance().onSwitchedUser();
        startActivity(LOGIN_ACTIVITY, new Intent().putExtra(KEY_EXECUTED_LOGOUT, true));
    }

    @Override
    public void purchase(@NonNull PurchaseParams params) {
        startActivity(PAY_ACTIVITY, new Intent().putExtra(KEY_PURCHASE_PARAMS, PurchaseParamsSerializer.toJson(params)));
    }

    @Override
    public void submitRoleInfo(@NonNull RoleInfo params) {
        // Keys are the server's snake_case field names; a level never set on the builder goes out
        // as 0, and unset strings go out as null.
        Map<String, Object> fields = new HashMap<>();
        fields.put("role_id", params.getRoleId());
        fields.put("role_name", params.getRoleName());
        fields.put("role_level", params.getRoleLevel());
        fields.put("server_id", params.getServerId());
        fields.put("server_name", params.getServerName());
        // Fire-and-forget: the result is only logged, so the game learns nothing of a failure.
        RetrofitX.service().updateGameRole(fields).enqueue(new RequestCallback<Void>() {
            @Override
            protected void onSucceed(Void data) {
                Logger.d(TAG, "submitRoleInfo succeed.");
            }

            @Override
            protected void onFailed(String message) {
                Logger.e(TAG, "submitRoleInfo failed: " + message);
            }
        });
    }

    @Override
    public void completeTutorial() {
    }

    @Override
    public void share(@NonNull ShareCallback callback) {
        Activity activity = SdkCore.getInstance().getMainActivity();
        // Without a game activity there is nothing to show the chooser from, so the result is
        // reported as not shown.
        if (activity == null) {
            callback.onShareResult(false);
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        try {
            // A null title keeps the chooser's default heading; true means the chooser started,
            // not that the user actually shared.
            activity.startActivity(Intent.createChooser(send, null));
            callback.onShareResult(true);
        } catch (ActivityNotFoundException e) {
            callback.onShareResult(false);
        }
    }

    @Override
    public boolean isRewardAdReady() {
        return false;
    }

    @Override
    public void showRewardAd(@NonNull OnRewardListener onReward) {
    }

    @Override
    public void onCreate(@NonNull Activity activity) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * Starts a plug-in's activity by class name, from the game's activity when there is one.
     */
    private void startActivity(String className, Intent intent) {
        Activity activity = SdkCore.getInstance().getMainActivity();
        intent.setClassName(context, className);
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from outside one.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

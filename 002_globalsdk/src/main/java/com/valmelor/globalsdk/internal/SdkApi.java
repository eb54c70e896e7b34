/*
 * The operations the game calls on the SDK: setup, login and user switch, purchase, role and
 * tutorial reports, sharing and rewarded ads. The game also forwards its activity's lifecycle,
 * result and permission callbacks through it.
 */
package com.valmelor.globalsdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmelor.globalsdk.OnRewardListener;
import com.valmelor.globalsdk.PurchaseParams;
import com.valmelor.globalsdk.RoleInfo;
import com.valmelor.globalsdk.internal.share.ShareCallback;

/**
 * @Description 游戏调用的SDK接口
 */
public interface SdkApi {

    void initPluginFramework(@NonNull Context context);

    void initialize(@NonNull Context context);

    void login();

    void switchUser();

    void purchase(@NonNull PurchaseParams params);

    void submitRoleInfo(@NonNull RoleInfo params);

    void completeTutorial();

    void share(@NonNull ShareCallback callback);

    boolean isRewardAdReady();

    void showRewardAd(@NonNull OnRewardListener onReward);

    /**
     * The lifecycle hooks the game forwards from its own activity; onCreate hands over the
     * activity itself.
     */
    void onCreate(@NonNull Activity activity);

    void onResume();

    void onPause();

    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}

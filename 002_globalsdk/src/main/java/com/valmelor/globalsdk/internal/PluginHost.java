/*
 * The services the host offers plug-ins: the context and game activity, app credentials and login
 * state, and callbacks that plug-ins raise on register, login, purchase, logout, user switch and
 * exit. It also covers floater registration, parameter signing and permission requests.
 */
package com.valmelor.globalsdk.internal;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmelor.globalsdk.UserToken;
import com.valmelor.globalsdk.internal.floater.Floater;

import java.util.Map;

/**
 * @Description 插件调用或监听的宿主接口
 */
public interface PluginHost {

    /**
     * Annotated non-null, while getMainActivity may return null.
     */
    @NonNull
    Context getContext();

    @Nullable
    Activity getMainActivity();

    int getAppId();

    String getAppKey();

    boolean isLoggedIn();

    UserToken getUserToken();

    void onNewRegister(@NonNull String channelCode);

    void onLoginSucceed(@NonNull UserToken userToken);

    void onLoginFailed();

    void onLogout();

    void onPurchaseSucceed(int money, String orderId);

    void onPurchaseFailed(String msg);

    void onSwitchedUser();

    void registerFloater(@NonNull Floater outside);

    void onExitGame();

    String encryptParams(@NonNull Map<String, String> params);

    void addOnLogoutListener(@NonNull OnLogoutListener listener);

    void requestPermissions(int requestCode, @NonNull String... permissions);
}

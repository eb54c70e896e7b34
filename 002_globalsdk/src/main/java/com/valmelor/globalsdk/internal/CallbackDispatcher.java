/*
 * Holds one static game callback and forwards each SDK result to it. The dispatch methods are
 * package-private, so only this internal package raises these events. Each dispatch does nothing
 * while no callback is set.
 */
package com.valmelor.globalsdk.internal;

import androidx.annotation.Nullable;

import com.valmelor.globalsdk.UserToken;

/**
 * Hands each result to the one callback that the game registers with setCallback.
 */
public final class CallbackDispatcher {

    /**
     * What the game hears from the SDK.
     */
    public interface Callback {

        void onLoginSucceed(UserToken userToken);

        void onLoginFailed();

        void onLogout();

        void onPurchaseSucceed();

        void onPurchaseFailed(String msg);

        void onExitGame();
    }

    /**
     * Static, so it outlives activities and is shared by every caller.
     */
    private static Callback callback;

    private CallbackDispatcher() {
    }

    /**
     * Replaces any earlier callback, so only the latest one hears results; passing null drops
     * later events rather than queueing them.
     */
    public static void setCallback(@Nullable Callback gameCallback) {
        callback = gameCallback;
    }

    static void dispatchLoginSucceed(UserToken userToken) {
        if (callback != null) {
            callback.onLoginSucceed(userToken);
        }
    }

    static void dispatchLoginFailed() {
        if (callback != null) {
            callback.onLoginFailed();
        }
    }

    static void dispatchLogout() {
        if (callback != null) {
            callback.onLogout();
        }
    }

    static void dispatchPurchaseSucceed() {
        if (callback != null) {
            callback.onPurchaseSucceed();
        }
    }

    static void dispatchPurchaseFailed(String msg) {
        if (callback != null) {
            callback.onPurchaseFailed(msg);
        }
    }

    static void dispatchExitGame() {
        if (callback != null) {
            callback.onExitGame();
        }
    }
}

/*
 * Runs once per process: starts the plug-in framework, then initialises the SDK, then registers
 * one callback that turns each of the six SDK results into a printed line. The callback is set
 * after both initialisation calls; tests replace it later with their own through Game.hearGame,
 * which calls the same setCallback.
 */
package com.valmelor.globalsdk.sample;

import android.app.Application;
import android.util.Log;

import com.valmelor.globalsdk.UserToken;
import com.valmelor.globalsdk.internal.CallbackDispatcher;
import com.valmelor.globalsdk.internal.SdkCore;

/**
 * The game's application: starts the plug-in framework and the SDK, and prints what the SDK tells
 * the game.
 */
public class GameApplication extends Application {

    static final String TAG = "SampleGame";

    @Override
    public void onCreate() {
        super.onCreate();
        SdkCore.getInstance().initPluginFramework(this);
        SdkCore.getInstance().initialize(this);
        CallbackDispatcher.setCallback(new CallbackDispatcher.Callback() {
            @Override
            public void onLoginSucceed(UserToken userToken) {
                print("login succeeded, uid " + userToken.getUid());
            }

            @Override
            public void onLoginFailed() {
                print("login failed");
            }

            @Override
            public void onLogout() {
                print("logged out");
            }

            @Override
            public void onPurchaseSucceed() {
                print("purchase succeeded");
            }

            @Override
            public void onPurchaseFailed(String msg) {
                print("purchase failed: " + msg);
            }

            @Override
            public void onExitGame() {
                print("exit game");
            }
        });
    }

    /**
     * Writes each line twice, to the Android log under TAG and to standard output with a [game]
     * prefix; the standard output copy is what shows between the [run] lines when GameRun drives
     * the sample under Robolectric.
     */
    static void print(String line) {
        Log.i(TAG, line);
        System.out.println("[game] " + line);
    }
}

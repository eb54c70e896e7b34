/*
 * Reports numbered tracking events to the server. Every overload funnels into the four-argument
 * log, which enqueues an asynchronous trackLog request through ApiServer and, on success, runs the
 * optional OnLogSuccess callback. A failed report is only written to the debug log, so callers get
 * no signal that it was lost.
 */
package com.valmelor.globalsdk.plugin.login;

import android.util.Log;

import com.valmelor.globalsdk.internal.api.RequestCallback;
import com.valmelor.globalsdk.plugin.login.internal.ApiServer;

public final class Tracking {
    private static final String TAG = "Tracking";

    /* 激活日志 */
    public static final int ACTIVATE = 1001;
    /* 进入快速登录窗口（选择登录方式） */
    public static final int ENTER_SELECT_LOGIN = 1002;
    /* 离开快速登录窗口（选择登录方式） */
    public static final int LEAVE_SELECT_LOGIN = 1003;
    /* 第三方登录失败 */
    public static final int THIRD_PARTY_LOGIN_FAILED = 1004;
    /* 点击快速注册按钮 */
    public static final int CLICK_QUICK_REGISTER = 1005;
    /* 快速注册失败 */
    public static final int QUICK_REGISTER_FAILED = 1006;
    /* 进入注册窗口 */
    public static final int ENTER_REGISTER = 1007;
    /* 离开注册窗口 */
    public static final int LEAVE_REGISTER = 1008;
    /* 注册失败 */
    public static final int REGISTER_FAILED = 1009;
    /* 注册成功 */
    public static final int REGISTER_SUCCESS = 1100;

    /**
     * Overloads without event data send the literal string "null" as the payload, not a Java null.
     */
    public static void log(int tag) {
        log(tag, "null", null);
    }

    public static void log(int tag, OnLogSuccess onLogSuccess) {
        log(tag, "null", onLogSuccess);
    }

    public static void log(int tag, String eventData) {
        log(tag, eventData, null);
    }

    /**
     * Returns at once; the callback runs later from the request callback, and only when the
     * request succeeds and onLogSuccess is non-null.
     */
    public static void log(int tag, String eventData, OnLogSuccess onLogSuccess) {
        ApiServer.service().trackLog(tag, eventData).enqueue(new RequestCallback<Void>() {
            @Override
            protected void onSucceed(Void data) {
                Log.d(TAG, "report tracking log success.");
                if (onLogSuccess != null) {
                    onLogSuccess.apply();
                }
            }

            protected void onFailed(String msg) {
                Log.d(TAG, "report tracking log failed.");
            }
        });
    }

    /**
     * Invoked with no arguments after a successful report, and never on failure.
     */
    public interface OnLogSuccess {
        void apply();
    }
}

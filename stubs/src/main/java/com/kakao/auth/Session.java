/*
 * Stand-in for the Kakao SDK v1 (not available here): Session.open starts stubs.SignInActivity
 * for a result, and the identity entered there is the logged-in user.
 */
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

import stubs.SignInActivity;

public class Session {

    static final int REQUEST_CODE = 0x6b61;

    private static final Session CURRENT = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<>();

    private String userId;
    private String nickname;
    private String email;

    public static Session getCurrentSession() {
        return CURRENT;
    }

    public void addCallback(ISessionCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * The auth type is ignored, so the sign-in screen opens whatever it is, whereas the Kakao SDK
     * with KAKAO_TALK_ONLY signs in through the KakaoTalk app.
     */
    public void open(AuthType authType, Activity activity) {
        if (!KakaoSDK.isInitialized()) {
            fail(new KakaoException(KakaoException.ErrorType.ILLEGAL_STATE, "KakaoSDK is not initialized"));
            return;
        }
        activity.startActivityForResult(SignInActivity.intent(activity, "Kakao"), REQUEST_CODE);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            userId = data.getStringExtra(SignInActivity.EXTRA_ID);
            nickname = data.getStringExtra(SignInActivity.EXTRA_NAME);
            email = data.getStringExtra(SignInActivity.EXTRA_EMAIL);
            for (ISessionCallback callback : new ArrayList<>(callbacks)) {
                callback.onSessionOpened();
            }
        } else if (resultCode == SignInActivity.RESULT_DENIED) {
            fail(new KakaoException(KakaoException.ErrorType.AUTHORIZATION_FAILED, "access denied"));
        } else {
            fail(new KakaoException(KakaoException.ErrorType.CANCELED_OPERATION, "canceled"));
        }
        return true;
    }

    private void fail(KakaoException e) {
        for (ISessionCallback callback : new ArrayList<>(callbacks)) {
            callback.onSessionOpenFailed(e);
        }
    }

    public boolean isOpened() {
        return userId != null;
    }

    public void close() {
        userId = null;
        nickname = null;
        email = null;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }
}

/*
 * Signs a user in through the Kakao SDK session and reports the user's Kakao profile to a
 * ThirdPartyLoginCallback. initialize must run with an application context before the session is
 * used. startLogin registers this object on the shared current session and opens it. The host
 * forwards activity results to onActivityResult so the session can finish, and onDestroy removes
 * the registration. When the session opens, the user's profile is requested and mapped to a
 * DefaultThirdPartyUser; a failed session or a failed profile request is reported as a login
 * failure.
 */
package com.valmelor.globalsdk.plugin.login.thirdparty.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.usermgmt.response.model.Profile;
import com.kakao.usermgmt.response.model.UserAccount;
import com.kakao.util.OptionalBoolean;
import com.kakao.util.exception.KakaoException;
import com.valmelor.globalsdk.plugin.login.thirdparty.AbstractThirdPartyLogin;
import com.valmelor.globalsdk.plugin.login.thirdparty.DefaultThirdPartyUser;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdPartyLoginCallback;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdPartyLoginError;

/**
 * Implements ISessionCallback so the current session can call onSessionOpened or
 * onSessionOpenFailed once it has been added as a callback.
 */
public class KaKaoLoginImpl extends AbstractThirdPartyLogin implements ISessionCallback {

    private static final String TAG = "KaKaoLoginImpl";

    private ThirdPartyLoginCallback mCallback;

    public static KaKaoLoginImpl newInstance() {
        return new KaKaoLoginImpl();
    }

    /**
     * Asks Kakao to log the current user out; the completion callback is empty, so callers are not
     * told when logout finishes.
     */
    public static void logout() {
        UserManagement.getInstance().requestLogout(new LogoutResponseCallback() {
            @Override
            public void onCompleteLogout() {

            }
        });
    }

    /**
     * Registers an adapter whose application config supplies only the given context; this must
     * happen before startLogin touches Session.
     */
    public static void initialize(Context context) {
        KakaoSDK.init(new KakaoAdapter() {
            @Override
            public IApplicationConfig getApplicationConfig() {
                return new IApplicationConfig() {
                    @Override
                    public Context getApplicationContext() {
                        return context;
                    }
                };
            }
        });
    }

    @Override
    public void startLogin(Activity activity, ThirdPartyLoginCallback callback) {
        mCallback = callback;
        // Added before open so that this open's outcome reaches the callbacks; the session is
        // shared, so the registration lasts until onDestroy removes it.
        Session.getCurrentSession().addCallback(this);
        // KAKAO_TALK_ONLY limits this open to the KakaoTalk auth type.
        Session.getCurrentSession().open(AuthType.KAKAO_TALK_ONLY, activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Passes every result through without checking the request code, leaving it to the session
        // to pick out the one from its own login flow.
        Session.getCurrentSession().handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        Session.getCurrentSession().removeCallback(this);
    }

    @Override
    public void onSessionOpenFailed(KakaoException e) {
        e.printStackTrace();
        ThirdPartyLoginError error;
        // Only AUTHORIZATION_FAILED maps to NOT_SIGN_IN; every other error type is reported as
        // NORMAL.
        if (e.getErrorType() == KakaoException.ErrorType.AUTHORIZATION_FAILED) {
            error = ThirdPartyLoginError.NOT_SIGN_IN;
        } else {
            error = ThirdPartyLoginError.NORMAL;
        }
        if (mCallback != null) {
            mCallback.onLoginFailed(error);
        }
    }

    @Override
    public void onSessionOpened() {
        Log.d(TAG, "onSessionOpened: KaKao login success.");
        // An open session carries no user data, so the profile is fetched with me(), and success
        // is reported only once that request returns.
        UserManagement.getInstance().me(new MeV2ResponseCallback() {
            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                Log.e(TAG, "onSessionClosed: " + errorResult.toString());
                mCallback.onLoginFailed(ThirdPartyLoginError.NORMAL);
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                Log.e(TAG, "onFailure: " + errorResult.toString());
                mCallback.onLoginFailed(ThirdPartyLoginError.NORMAL);
            }

            @Override
            public void onSuccess(MeV2Response result) {
                Log.d(TAG, "get kakao user profile success: " + result.toString());
                long id = result.getId();
                UserAccount account = result.getKakaoAccount();
                // The account and its profile are absent when the user did not agree to share them.
                Profile profile = account == null ? null : account.getProfile();
                String name = profile == null ? null : profile.getNickname();
                String avatar = profile == null ? null : profile.getProfileImageUrl();
                String email = null;
                // The email is only used when it needs no extra user agreement.
                if (account != null && account.emailNeedsAgreement() == OptionalBoolean.FALSE) {
                    email = account.getEmail();
                }
                // The numeric id is turned into a string by concatenation, so an id of 12345
                // becomes "12345". Name, email and avatar may each be null.
                DefaultThirdPartyUser user = new DefaultThirdPartyUser("" + id, name, email, avatar);
                if (mCallback != null) {
                    mCallback.onLoginSuccess(user);
                }
            }
        });
    }
}

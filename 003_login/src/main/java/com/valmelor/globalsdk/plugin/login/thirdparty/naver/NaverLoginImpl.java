/*
 * Signs a user in with Naver OAuth and reports the user's Naver profile to a
 * ThirdPartyLoginCallback. startLogin reads the client id and secret from app metadata,
 * initializes the OAuth singleton and opens its login activity. After a successful login, the
 * access token is used to call the profile API on an IO thread, and the JSON reply is parsed back
 * on the UI thread. A failed login and each failure step in handleApiResult end in
 * dispatchLoginFailed, which reports NORMAL; a missing id or secret also reports NORMAL, through
 * dispatchLoginFailed, before any OAuth call is made.
 */
package com.valmelor.globalsdk.plugin.login.thirdparty.naver;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.valmelor.globalsdk.plugin.base.PluginHostCompat;
import com.valmelor.globalsdk.plugin.login.thirdparty.AbstractThirdPartyLogin;
import com.valmelor.globalsdk.plugin.login.thirdparty.DefaultThirdPartyUser;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdPartyLoginCallback;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdPartyLoginError;
import com.valmelor.globalsdk.util.MetaUtils;
import com.valmelor.globalsdk.util.PackageUtils;
import com.valmelor.globalsdk.util.StringUtils;
import com.valmelor.globalsdk.util.ThreadExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class NaverLoginImpl extends AbstractThirdPartyLogin {


    private static final String TAG = "NaverLoginImpl";


    /**
     * Metadata keys for the client id and secret; both must hold non-empty values or startLogin
     * fails before any OAuth call.
     */
    private static final String KEY_NAVER_APP_ID = "NAVER_APP_ID";
    private static final String KEY_NAVER_APP_KEY = "NAVER_APP_KEY";


    /**
     * Profile endpoint, queried with the access token once login succeeds.
     */
    private static final String API = "https://openapi.naver.com/v1/nid/me";

    private ThirdPartyLoginCallback mCallback;

    public static NaverLoginImpl newInstance() {
        return new NaverLoginImpl();
    }

    /**
     * Token deletion is posted to an IO thread; callers get no signal when it completes.
     */
    public static void logout() {
        ThreadExecutor.runOnIoThread(new Runnable() {
            @Override
            public void run() {
                OAuthLogin.getInstance().logoutAndDeleteToken(PluginHostCompat.getContext());
            }
        });
    }

    @Override
    public void startLogin(Activity activity, ThirdPartyLoginCallback callback) {
        this.mCallback = callback;
        String clientId = MetaUtils.getString(activity, KEY_NAVER_APP_ID);
        String clientSecret = MetaUtils.getString(activity, KEY_NAVER_APP_KEY);
        // Checked before init, so a misconfigured app reports failure at once instead of starting
        // OAuth with empty credentials.
        if (StringUtils.isEmpty(clientId) || StringUtils.isEmpty(clientSecret)) {
            Log.e(TAG, "NAVER_APP_ID or NAVER_APP_KEY not configured\uff01");
            dispatchLoginFailed();
            return;
        }
        // Re-initialized on every startLogin with the current activity, the configured credentials
        // and the app's name.
        OAuthLogin.getInstance().init(
                activity,
                clientId,
                clientSecret,
                PackageUtils.getAppName(activity));

        OAuthLogin.getInstance().startOauthLoginActivity(activity, new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                if (success) {
                    Log.d(TAG, "Naver login success.");
                    // Success here only means the login produced tokens; the user is reported
                    // after the profile request completes.
                    loadNaverUserProfile(activity);
                } else {
                    Log.d(TAG, "Naver login failed.");
                    dispatchLoginFailed();
                }
            }
        });
    }

    private void loadNaverUserProfile(final Context context) {
        // The token is read on the calling thread. The API request runs on an IO thread, and its
        // reply is posted back so that handleApiResult, and with it the callback, runs on the UI
        // thread.
        final String accessToken = OAuthLogin.getInstance().getAccessToken(context);
        ThreadExecutor.runOnIoThread(new Runnable() {
            @Override
            public void run() {
                final String json = OAuthLogin.getInstance().requestApi(context, accessToken, API);
                Log.d(TAG, "Naver profile: " + json);
                ThreadExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleApiResult(json);
                    }
                });
            }
        });
    }

    /**
     * A null reply fails at once. Otherwise, only resultcode "00" gives success. id and nickname
     * are required, because getString throws JSONException when a key is missing, which is
     * reported as failure. profile_image and email use optString, so a missing value does not fail
     * the login.
     */
    private void handleApiResult(String json) {
        if (json == null) {
            dispatchLoginFailed();
            return;
        }
        try {
            JSONObject result = new JSONObject(json);
            String resultcode = result.getString("resultcode");
            if ("00".equals(resultcode)) {
                JSONObject response = result.getJSONObject("response");
                String id = response.getString("id");
                String nickname = response.getString("nickname");
                String avatar = response.optString("profile_image");
                String email = response.optString("email");
                DefaultThirdPartyUser user = new DefaultThirdPartyUser(id, nickname, email, avatar);
                if(mCallback != null) {
                    mCallback.onLoginSuccess(user);
                }
            } else {
                dispatchLoginFailed();
            }
        } catch (JSONException e) {
            dispatchLoginFailed();
        }
    }

    /**
     * Shared failure path for every step of the flow; it always reports NORMAL and does nothing
     * when no callback is set.
     */
    private void dispatchLoginFailed() {
        if (mCallback != null) {
            mCallback.onLoginFailed(ThirdPartyLoginError.NORMAL);
        }
    }
}

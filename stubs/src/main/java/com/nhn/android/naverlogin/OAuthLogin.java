/*
 * Stand-in for the Naver login SDK (not available here). The login screen is
 * stubs.SignInActivity; the identity entered there is the logged-in user, whose access token
 * the profile API (…/v1/nid/me) answers for.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import stubs.SignInActivity;

public class OAuthLogin {

    private static final OAuthLogin INSTANCE = new OAuthLogin();

    private String clientId;
    private String accessToken;
    private JSONObject profile;

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    /**
     * Only the client id is kept; the Naver SDK also uses the secret and name when it requests
     * tokens, but both are ignored here.
     */
    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        if (clientId == null) {
            handler.run(false);
            return;
        }
        SignInActivity.start(activity, "Naver", new SignInActivity.Listener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        profile = new JSONObject().put("id", data.getStringExtra(SignInActivity.EXTRA_ID))
                                .put("nickname", data.getStringExtra(SignInActivity.EXTRA_NAME))
                                .put("email", data.getStringExtra(SignInActivity.EXTRA_EMAIL));
                        accessToken = UUID.randomUUID().toString();
                    } catch (JSONException e) {
                        accessToken = null;
                    }
                }
                handler.run(resultCode == Activity.RESULT_OK && accessToken != null);
            }
        });
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public String requestApi(Context context, String token, String url) {
        try {
            // Only the profile path is served here, and any other URL gets the same failure as a
            // wrong token, unlike the Naver API, which serves other endpoints too.
            if (token == null || !token.equals(accessToken) || !url.endsWith("/v1/nid/me")) {
                return new JSONObject().put("resultcode", "024").put("message", "Authentication failed").toString();
            }
            return new JSONObject().put("resultcode", "00").put("message", "success").put("response", profile).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean logoutAndDeleteToken(Context context) {
        accessToken = null;
        profile = null;
        return true;
    }
}

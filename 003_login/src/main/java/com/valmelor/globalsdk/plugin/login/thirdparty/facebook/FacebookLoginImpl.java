/*
 * Runs the Facebook login through the Facebook SDK and turns the signed-in account into a
 * ThirdPartyUser. startLogin registers this object with LoginManager and asks for public_profile
 * and email; the host's activity results go through the CallbackManager, which then calls
 * onSuccess, onCancel or onError. On success a Graph "me" request fetches id, name, picture and
 * email asynchronously, and its reply is parsed before the outcome reaches the stored callback.
 * startLogin must run before onActivityResult, because the CallbackManager it creates is used
 * there.
 */
package com.valmelor.globalsdk.plugin.login.thirdparty.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.valmelor.globalsdk.plugin.login.thirdparty.AbstractThirdPartyLogin;
import com.valmelor.globalsdk.plugin.login.thirdparty.DefaultThirdPartyUser;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdPartyLoginCallback;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdPartyLoginError;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdPartyUser;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook third party login implementation.
 *
 */
public class FacebookLoginImpl extends AbstractThirdPartyLogin
        implements FacebookCallback<LoginResult> {

    private static final String TAG = "FacebookLoginImpl";

    /**
     * Created anew on each startLogin and used to route activity results back to LoginManager.
     */
    private CallbackManager mCallbackManager;
    private ThirdPartyLoginCallback mLoginCallback;

    public static FacebookLoginImpl newInstance() {
        return new FacebookLoginImpl();
    }

    /**
     * Signs out through the shared LoginManager; it needs no instance.
     */
    public static void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * The callback is stored before the login starts, so it is set when the SDK reports back.
     */
    @Override
    public void startLogin(Activity activity, ThirdPartyLoginCallback callback) {
        Log.d(TAG, "start facebook login.");
        this.mLoginCallback = callback;
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, this);
        LoginManager.getInstance()
                .logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Login alone does not report success; the profile request that follows decides the result.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        getFacebookUserProfile(loginResult.getAccessToken());
    }

    /**
     * A cancel is reported as an ordinary failure.
     */
    @Override
    public void onCancel() {
        dispatchLoginFailed("canceled");
    }

    @Override
    public void onError(FacebookException error) {
        dispatchLoginFailed(error.toString());
    }

    /**
     * The request runs asynchronously, so the result reaches the callback later from onCompleted,
     * not when this method returns.
     */
    private void getFacebookUserProfile(AccessToken accessToken) {
        final GraphRequest request =
                GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject json, GraphResponse response) {
                        // A Graph error is checked first; json is parsed only when the response
                        // has no error.
                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            dispatchLoginFailed(error.getErrorMessage());
                        } else {
                            Log.d(TAG, "getFacebookUserProfile: " + json.toString());
                            ThirdPartyUser user = createThirdPartyUserFromJson(json);
                            // Null means the reply lacked a required field, so the login counts as
                            // failed even though Facebook sign-in succeeded.
                            if (user == null) {
                                dispatchLoginFailed("json conversion error");
                            } else {
                                dispatchLoginSucceed(user);
                            }
                        }
                    }
                });

        // Without this fields list the me request would not be asked for picture and email.
        final Bundle bundle = new Bundle();
        bundle.putString("fields", "id,name,picture,email");
        request.setParameters(bundle);
        request.executeAsync();
    }

    /**
     * Nothing is delivered when no callback was set.
     */
    private void dispatchLoginSucceed(ThirdPartyUser user) {
        if (mLoginCallback != null) {
            mLoginCallback.onLoginSuccess(user);
        }
    }

    /**
     * Every failure, whatever its text, reaches the callback as NORMAL; NOT_SIGN_IN is never
     * produced here.
     */
    private void dispatchLoginFailed(String msg) {
        if (mLoginCallback != null) {
            mLoginCallback.onLoginFailed(ThirdPartyLoginError.NORMAL);
        }
    }

    /**
     * id and name are required: getString throws JSONException when either is missing, and this
     * returns null. email uses optString, so an absent email becomes "". The photo URL is read
     * from picture.data.url; for {"picture":{"data":{"url":"u"}}} it is "u". It stays null when
     * picture or data is missing, and becomes "" when only url is missing.
     */
    private ThirdPartyUser createThirdPartyUserFromJson(JSONObject json) {
        try {
            String id = json.getString("id");
            String name = json.getString("name");
            String email = json.optString("email");
            String photoUrl = null;
            JSONObject picture = json.optJSONObject("picture");
            if (picture != null) {
                JSONObject data = picture.optJSONObject("data");
                if (data != null) {
                    photoUrl = data.optString("url");
                }
            }
            return new DefaultThirdPartyUser(id, name, email, photoUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}

/*
 * Signs a user in with Google Sign-In and passes the account to a ThirdPartyLoginCallback as a
 * DefaultThirdPartyUser. startLogin stores the callback and launches the sign-in activity. The
 * host must then forward the activity result to onActivityResult, which reads the account from the
 * returned intent and reports success or failure. The stored callback is the only state shared
 * between these calls, so a second startLogin replaces the listener of an earlier one.
 */
package com.valmelor.globalsdk.plugin.login.thirdparty.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.valmelor.globalsdk.plugin.base.PluginHostCompat;
import com.valmelor.globalsdk.plugin.login.thirdparty.AbstractThirdPartyLogin;
import com.valmelor.globalsdk.plugin.login.thirdparty.DefaultThirdPartyUser;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdPartyLoginCallback;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdPartyLoginError;

public class GoogleLoginImpl extends AbstractThirdPartyLogin {

    /**
     * Request code given to startActivityForResult; onActivityResult acts only on results that
     * carry this same value.
     */
    private static final int RC_SIGN_IN = 222;

    /**
     * Set by startLogin and read when the result arrives later; null-checked before each report.
     */
    private ThirdPartyLoginCallback mCallback;

    public static GoogleLoginImpl newInstance() {
        return new GoogleLoginImpl();
    }

    /**
     * Builds a client with default options from the host context and signs out; any exception
     * thrown while reading the sign-out task's result is caught and ignored, so the caller gets no
     * signal either way.
     */
    public static void logout() {
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(PluginHostCompat.getContext(), gso);
        try {
            googleSignInClient.signOut().getResult();
        } catch (Exception e) {

        }
    }

    @Override
    public void startLogin(Activity activity, ThirdPartyLoginCallback callback) {
        // Stored before launching because the outcome comes back later, through onActivityResult
        // rather than through this call.
        mCallback = callback;

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .requestProfile()
                .build();

        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, gso);
        // start the sign in intent activity.
        Intent signInIntent = googleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes belong to other flows on the same activity and are left
        // alone.
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInTask(task);
        }
    }

    /**
     * getResult(ApiException.class) turns a failed sign-in into an ApiException. A non-null
     * account is reported as success; a null account or an ApiException is reported as NORMAL.
     */
    private void handleSignInTask(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account != null) {
                // Stays null when the account has no photo URL; otherwise holds the URL as a
                // string.
                String avatar = null;
                if (account.getPhotoUrl() != null) {
                    avatar = account.getPhotoUrl().toString();
                }
                DefaultThirdPartyUser user = new DefaultThirdPartyUser(
                        account.getId(),
                        account.getDisplayName(),
                        account.getEmail(),
                        avatar);
                if (mCallback != null) {
                    mCallback.onLoginSuccess(user);
                }
            } else {
                if (mCallback != null) {
                    mCallback.onLoginFailed(ThirdPartyLoginError.NORMAL);
                }
            }

        } catch (ApiException e) {
            e.printStackTrace();
            if (mCallback != null) {
                mCallback.onLoginFailed(ThirdPartyLoginError.NORMAL);
            }
        }
    }
}

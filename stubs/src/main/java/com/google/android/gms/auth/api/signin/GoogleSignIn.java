/*
 * Stand-in for Google Sign-In (not available here): the sign-in intent opens
 * stubs.SignInActivity, and the identity entered there is the signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import stubs.SignInActivity;

public class GoogleSignIn {

    /** Status code of a sign-in that the person cancelled. */
    static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    /**
     * The account of a sign-in screen's result, or a failed task when it carries none.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(SignInActivity.EXTRA_ID) == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        signedIn = new GoogleSignInAccount(data.getStringExtra(SignInActivity.EXTRA_ID),
                data.getStringExtra(SignInActivity.EXTRA_NAME), data.getStringExtra(SignInActivity.EXTRA_EMAIL));
        return Task.forResult(signedIn);
    }
}

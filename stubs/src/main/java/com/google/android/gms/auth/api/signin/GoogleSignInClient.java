/*
 * Stand-in for Google Sign-In (not available here): the sign-in intent opens
 * stubs.SignInActivity, and the identity entered there is the signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import stubs.SignInActivity;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return SignInActivity.intent(context, "Google");
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return Task.forResult(null);
    }
}

/*
 * Stand-in for Facebook Login (not available here): LoginManager starts stubs.SignInActivity for
 * a result, and the identity entered there is the logged-in user.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

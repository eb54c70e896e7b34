/*
 * Stand-in for the Kakao SDK v1 (not available here): Session.open starts stubs.SignInActivity
 * for a result, and the identity entered there is the logged-in user.
 */
package com.kakao.usermgmt.callback;

public abstract class LogoutResponseCallback {

    public abstract void onCompleteLogout();
}

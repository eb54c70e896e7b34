/*
 * Stand-in for Facebook Login (not available here): LoginManager starts stubs.SignInActivity for
 * a result, and the identity entered there is the logged-in user.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}

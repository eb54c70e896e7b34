/*
 * Stand-in for Facebook Login (not available here): LoginManager starts stubs.SignInActivity for
 * a result, and the identity entered there is the logged-in user.
 */
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    final String userId;
    final String name;
    final String email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}

/*
 * Stand-in for Facebook Login (not available here): LoginManager starts stubs.SignInActivity for
 * a result, and the identity entered there is the logged-in user.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}

/*
 * Stand-in for the Kakao SDK v1 (not available here): Session.open starts stubs.SignInActivity
 * for a result, and the identity entered there is the logged-in user.
 */
package com.kakao.network;

public class ErrorResult {

    private final String message;

    public ErrorResult(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorResult{message='" + message + "'}";
    }
}

/*
 * Stand-in for the Kakao SDK v1 (not available here): Session.open starts stubs.SignInActivity
 * for a result, and the identity entered there is the logged-in user.
 */
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {

    public enum ErrorType {
        ILLEGAL_STATE,
        CANCELED_OPERATION,
        AUTHORIZATION_FAILED
    }

    private final ErrorType errorType;

    public KakaoException(ErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}

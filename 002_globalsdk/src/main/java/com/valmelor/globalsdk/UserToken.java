/*
 * An immutable pair of a logged-in user's uid and token, fixed at construction with no setters.
 */
package com.valmelor.globalsdk;

/**
 * @Description 登录用户的Token
 */
public final class UserToken {

    private final String uid;

    private final String token;

    public UserToken(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}

/*
 * An immutable uid, token and username; AccountRepository keeps one of these as JSON and answers
 * null when none is saved.
 */
package com.valmelor.globalsdk.plugin.base.data;

/**
 * The session of the last login, for auto-login.
 */
public class UserTicket {

    private final String uid;

    private final String token;

    private final String username;

    public UserTicket(String uid, String token, String username) {
        this.uid = uid;
        this.token = token;
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }
}

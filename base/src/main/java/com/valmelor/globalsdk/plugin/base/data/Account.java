/*
 * An immutable saved account; AccountRepository stores it as a JSON object with uid, username,
 * password and email keys and rebuilds it when reading.
 */
package com.valmelor.globalsdk.plugin.base.data;

/**
 * A saved account: what the account login screen fills in.
 */
public class Account {

    private final String uid;

    private final String username;

    private final String password;

    private final String email;

    /**
     * Accounts read back from storage hold empty strings, not null, for any key that was missing.
     */
    public Account(String uid, String username, String password, String email) {
        this.uid = uid;
        this.username = username;
        this.password = password;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }
}

/*
 * Gson fills these fields from the server's user JSON. Snake_case keys such as new_user and
 * fb_bind_state are bound through SerializedName, and the rest are bound by field name. There are
 * no setters, and because the class is Serializable a profile can travel in a Bundle or Intent.
 */
package com.valmelor.globalsdk.plugin.base;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The server's user reply.
 */
public class UserProfile implements Serializable {

    private String uid;

    private String token;

    private String account;

    private String email;

    private String password;

    @SerializedName("new_user")
    private int newUser;

    @SerializedName("fb_bind_state")
    private int fbBindState;

    private String website;

    @SerializedName("facebook_page")
    private String facebookPage;

    @SerializedName("messenger_uid")
    private String messengerUid;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public int getNewUser() {
        return newUser;
    }

    public int getFbBindState() {
        return fbBindState;
    }

    public String getWebsite() {
        return website;
    }

    public String getFacebookPage() {
        return facebookPage;
    }

    public String getMessengerUid() {
        return messengerUid;
    }

    @Override
    public String toString() {
        // Prints only uid, account, email and newUser; token and password are left out.
        return "UserProfile{uid='" + uid + "', account='" + account + "', email='" + email + "', newUser=" + newUser + '}';
    }
}

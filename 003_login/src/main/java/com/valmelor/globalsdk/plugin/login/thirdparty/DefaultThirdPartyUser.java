/*
 * Holds the id, name, email and photo URL that a third-party sign-in returns and serves them
 * through ThirdPartyUser; all four are fixed at construction.
 */
package com.valmelor.globalsdk.plugin.login.thirdparty;

/**
 * A user as a third-party platform gives it.
 */
public class DefaultThirdPartyUser implements ThirdPartyUser {

    private final String id;
    private final String name;
    private final String email;
    private final String photoUrl;

    /**
     * The arguments are stored as given, with no check; note that email comes before photoUrl.
     */
    public DefaultThirdPartyUser(String id, String name, String email, String photoUrl) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public String getEmail() {
        return email;
    }
}

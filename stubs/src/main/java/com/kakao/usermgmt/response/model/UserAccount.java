/*
 * Stand-in for the Kakao SDK v1 (not available here): Session.open starts stubs.SignInActivity
 * for a result, and the identity entered there is the logged-in user.
 */
package com.kakao.usermgmt.response.model;

import com.kakao.util.OptionalBoolean;

public class UserAccount {

    private final Profile profile;

    private final String email;

    /** Without a nickname the user did not agree to share the profile, and there is none. */
    public UserAccount(String nickname, String email) {
        this.profile = nickname == null || nickname.isEmpty() ? null : new Profile(nickname);
        this.email = email;
    }

    public Profile getProfile() {
        return profile;
    }

    /**
     * An account that gave its e-mail needs no further agreement for it.
     */
    public OptionalBoolean emailNeedsAgreement() {
        return email == null || email.isEmpty() ? OptionalBoolean.TRUE : OptionalBoolean.FALSE;
    }

    public String getEmail() {
        return email;
    }
}

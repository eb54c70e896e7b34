package com.valmelor.globalsdk.plugin.login.internal;

/**
 * The reply of Auth/findBackPwd: the account whose password was reset.
 */
public class MissedPassword {

    private String account;

    public String getAccount() {
        return account;
    }
}

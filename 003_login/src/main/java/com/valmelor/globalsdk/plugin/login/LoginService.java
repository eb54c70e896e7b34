/*
 * Navigation and result callbacks that login fragments call on their host. LoginActivity
 * implements them by swapping fragments or completing the login.
 */
package com.valmelor.globalsdk.plugin.login;

import com.valmelor.globalsdk.plugin.base.UserProfile;

interface LoginService {

    void startLoginWithAccount();

    void startFindBackPassword();

    void startRegister();

    void onFindBackPasswordSucceed(String account);

    void onAutoLoginFailed();

    void onBackPressed();

    void onNewRegister(String channel);

    void startCreateScreenshot(UserProfile profile, String password);

    void onSaveScreenshotSucceed();

    void onLoginSucceed(UserProfile profile);
}

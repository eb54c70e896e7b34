/*
 * Defines the contract between the login-mode selection screen and its presenter: the view gets
 * success or failure results, and the presenter starts a quick register or a third-party login and
 * is destroyed when the screen goes away.
 */
package com.valmelor.globalsdk.plugin.login;

import com.valmelor.globalsdk.plugin.base.UserProfile;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdPartyLoginError;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdPartyLoginPlatform;

public interface SelectLoginContract {
    interface View {
        void onLoginSuccess(UserProfile user, String password, boolean newRegister, String channel, boolean skipScreenshot);

        void onLoginFailed(String errorMsg);

        void onThirdPartyLoginFailed(ThirdPartyLoginPlatform platform, ThirdPartyLoginError error);
    }

    interface Presenter {

        void startQuickRegister();

        void startThirdPartyLogin(ThirdPartyLoginPlatform platform);

        void destroy();
    }
}

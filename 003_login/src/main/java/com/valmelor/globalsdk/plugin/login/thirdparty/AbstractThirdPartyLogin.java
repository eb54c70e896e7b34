/*
 * Gives every ThirdPartyLogin method an empty body so a platform class overrides only the steps it
 * needs; FacebookLoginImpl, for example, keeps this no-op onDestroy.
 */
package com.valmelor.globalsdk.plugin.login.thirdparty;

import android.app.Activity;
import android.content.Intent;

/**
 * Abstract third party login.
 *
 */
public abstract class AbstractThirdPartyLogin implements ThirdPartyLogin {

    @Override
    public void startLogin(Activity activity, ThirdPartyLoginCallback callback) {
        // Empty
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Empty
    }

    @Override
    public void onDestroy() {
        // Empty
    }

}

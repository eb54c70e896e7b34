/*
 * One platform's login flow, driven by an activity delegate: start it, feed it activity results,
 * then release it.
 */
package com.valmelor.globalsdk.plugin.login.thirdparty;

import android.app.Activity;
import android.content.Intent;

/**
 * Third party login.
 *
 */
public interface ThirdPartyLogin {

    /**
     * The implementation reports its outcome later through the callback, not through a return
     * value.
     */
    void startLogin(Activity activity, ThirdPartyLoginCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

}

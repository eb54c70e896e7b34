/*
 * Builds the activity delegate for one third-party login: it keeps the chosen platform and caller
 * callback, and on create(activity) pairs a fresh platform implementation with a new
 * ThirdpartyLoginActivityDelegateImpl. That delegate then runs the login in the host activity and
 * passes the result on to the stored callback. A new implementation object is made on each create
 * call, so no login state is shared between activities.
 */
package com.valmelor.globalsdk.plugin.login.thirdparty;

import android.app.Activity;

import com.valmelor.globalsdk.internal.ActivityDelegate;
import com.valmelor.globalsdk.internal.ActivityDelegateFactory;
import com.valmelor.globalsdk.plugin.login.thirdparty.facebook.FacebookLoginImpl;
import com.valmelor.globalsdk.plugin.login.thirdparty.google.GoogleLoginImpl;
import com.valmelor.globalsdk.plugin.login.thirdparty.kakao.KaKaoLoginImpl;
import com.valmelor.globalsdk.plugin.login.thirdparty.naver.NaverLoginImpl;

/**
 * Third party login activity delegate factory.
 *
 */
public class ThirdpartyLoginActivityDelegateFactory implements ActivityDelegateFactory {

    private final ThirdPartyLoginPlatform platform;

    private final ThirdPartyLoginCallback callback;

    public ThirdpartyLoginActivityDelegateFactory(ThirdPartyLoginPlatform platform,
                                                  ThirdPartyLoginCallback callback) {
        this.platform = platform;
        this.callback = callback;
    }

    /**
     * Both setters must run before the delegate's onCreate, which throws if no implementation was
     * set.
     */
    @Override
    public ActivityDelegate create(Activity activity) {
        ThirdpartyLoginActivityDelegateImpl impl = new ThirdpartyLoginActivityDelegateImpl(activity);
        ThirdPartyLogin thirdPartyLogin = null;
        // A null platform makes this switch throw NullPointerException, since switching on a null
        // enum does so.
        switch (platform) {
            case FACEBOOK:
                thirdPartyLogin = FacebookLoginImpl.newInstance();
                break;
            case GOOGLE:
                thirdPartyLogin = GoogleLoginImpl.newInstance();
                break;
            case KAKAO:
                thirdPartyLogin = KaKaoLoginImpl.newInstance();
                break;
            case NAVER:
                thirdPartyLogin = NaverLoginImpl.newInstance();
                break;
            // Every current constant has its own case; a constant added without a case leaves the
            // implementation null, and the delegate's onCreate then throws IllegalStateException.
            default:
                break;
        }
        impl.setThirdpartyLoginImpl(thirdPartyLogin);
        impl.setThirdPartyLoginCallback(callback);
        return impl;
    }

}

/*
 * Runs one third-party login inside a host activity: onCreate starts the platform flow with itself
 * as the callback, activity results are forwarded to the platform, and the outcome is passed to
 * the caller's callback before the activity is finished. It sits between the platform
 * implementation and the caller so it can close the activity once a result arrives. onDestroy
 * releases the platform and drops every reference.
 */
package com.valmelor.globalsdk.plugin.login.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.valmelor.globalsdk.internal.ActivityDelegate;

/**
 * Thirdparty login activity delegate.
 *
 */
public class ThirdpartyLoginActivityDelegateImpl extends ActivityDelegate
        implements ThirdPartyLoginCallback {

    private Activity mActivity;
    private ThirdPartyLogin mImpl;
    private ThirdPartyLoginCallback mCallback;

    public ThirdpartyLoginActivityDelegateImpl(Activity activity) {
        this.mActivity = activity;
    }

    public void setThirdpartyLoginImpl(ThirdPartyLogin impl) {
        this.mImpl = impl;
    }

    public void setThirdPartyLoginCallback(ThirdPartyLoginCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Starting the login here means the setters must already have run; the factory calls both
     * before returning the delegate.
     */
    @Override
    protected void onCreate() {
        if (mImpl == null) {
            throw new IllegalStateException("ThirdPartyLogin impl is null.");
        }
        mImpl.startLogin(mActivity, this);
    }

    /**
     * Platform SDKs return their sign-in result through the activity, so this forwarding is how
     * the platform learns the outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mImpl != null) {
            mImpl.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (mImpl != null) {
            mImpl.onDestroy();
        }
        mImpl = null;
        mActivity = null;
        mCallback = null;
    }

    /**
     * The caller hears the result first; then the host activity is finished, so each activity
     * serves exactly one login.
     */
    @Override
    public void onLoginSuccess(ThirdPartyUser user) {
        mCallback.onLoginSuccess(user);
        mActivity.finish();
    }

    @Override
    public void onLoginFailed(ThirdPartyLoginError error) {
        mCallback.onLoginFailed(error);
        mActivity.finish();
    }

}

/*
 * Base for login screens. At attach time it binds each fragment to its host activity as a
 * LoginService, and throws IllegalStateException if the host does not implement it.
 */
package com.valmelor.globalsdk.plugin.login;

import android.content.Context;

import com.valmelor.globalsdk.plugin.base.CallScopedFragment;

public abstract class LoginServiceFragment extends CallScopedFragment {

    private LoginService mLoginService;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof LoginService)) {
            throw new IllegalStateException("The parent must be impl LoginService");
        }
        mLoginService = (LoginService) context;
    }

    /**
     * Returns null before onAttach has run.
     */
    LoginService getLoginService() {
        return mLoginService;
    }

}

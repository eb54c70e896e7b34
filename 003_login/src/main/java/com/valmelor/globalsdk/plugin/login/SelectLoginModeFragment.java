/*
 * A login-mode screen that keeps the setup of AbstractSelectLoginModeFragment and also routes
 * clicks on the Kakao and Naver buttons to this fragment as their listener.
 */
package com.valmelor.globalsdk.plugin.login;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 选择登录方式界面 (korea): Google, Facebook, Kakao, Naver, guest and account login.
 */
public class SelectLoginModeFragment extends AbstractSelectLoginModeFragment {

    static SelectLoginModeFragment newInstance() {
        Bundle args = new Bundle();
        SelectLoginModeFragment fragment = new SelectLoginModeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The superclass sets up the view first; the two extra ids must exist in the inflated
        // layout, or findViewById returns null here.
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.login_with_kakao).setOnClickListener(this);
        view.findViewById(R.id.login_with_naver).setOnClickListener(this);
    }
}

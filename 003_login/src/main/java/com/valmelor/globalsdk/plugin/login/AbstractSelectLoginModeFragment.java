/*
 * Shows the screen for choosing a login mode and sends each button to a login path. Third-party
 * platforms and quick register go through a SelectLoginContract presenter, which is created in
 * onCreate with this fragment as its View. Account login is handed straight to the login service.
 * The View callbacks here show a toast on failure and, on success, either open the screenshot step
 * or finish login. The presenter is destroyed and cleared in onDestroy before the superclass
 * teardown. Entry to and exit from the screen are logged to Tracking.
 */
package com.valmelor.globalsdk.plugin.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmelor.globalsdk.plugin.base.UserProfile;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdPartyLoginError;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdPartyLoginPlatform;

/**
 * 选择登录方式界面
 */
public abstract class AbstractSelectLoginModeFragment extends LoginServiceFragment implements View.OnClickListener, SelectLoginContract.View {

    /**
     * Valid only between onCreate and onDestroy; onClick uses it without a null check.
     */
    private SelectLoginContract.Presenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives this fragment as its SelectLoginContract.View, so its results
        // come back through the callback methods below.
        mPresenter = new SelectLoginPresenter(this);
        Tracking.log(Tracking.ENTER_SELECT_LOGIN);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_login_mode, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every button shares this fragment as listener, so a single onClick dispatches on the
        // view id.
        view.findViewById(R.id.login_with_google).setOnClickListener(this);
        view.findViewById(R.id.login_with_facebook).setOnClickListener(this);
        view.findViewById(R.id.login_with_sightseer).setOnClickListener(this);
        view.findViewById(R.id.login_with_account).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Destroyed before super.onDestroy and then nulled, so this fragment drops its reference
        // to the presenter.
        mPresenter.destroy();
        mPresenter = null;
        super.onDestroy();
        Tracking.log(Tracking.LEAVE_SELECT_LOGIN);
    }

    @Override
    public void onClick(View v) {
        // Each third-party id maps to one ThirdPartyLoginPlatform constant; an id with no case
        // falls to default and does nothing.
        switch (v.getId()) {
            case R.id.login_with_google:
                mPresenter.startThirdPartyLogin(ThirdPartyLoginPlatform.GOOGLE);
                break;
            case R.id.login_with_facebook:
                mPresenter.startThirdPartyLogin(ThirdPartyLoginPlatform.FACEBOOK);
                break;
            case R.id.login_with_naver:
                mPresenter.startThirdPartyLogin(ThirdPartyLoginPlatform.NAVER);
                break;
            case R.id.login_with_kakao:
                mPresenter.startThirdPartyLogin(ThirdPartyLoginPlatform.KAKAO);
                break;
            case R.id.login_with_sightseer:
                mPresenter.startQuickRegister();
                break;
            case R.id.login_with_account:
                // Account login bypasses the presenter and asks the login service to switch to the
                // account screen.
                getLoginService().startLoginWithAccount();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoginFailed(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onThirdPartyLoginFailed(ThirdPartyLoginPlatform platform, ThirdPartyLoginError error) {
        // Each known error picks a localized string; NOT_SIGN_IN formats in the platform's display
        // name, so GOOGLE gives a message containing "Google". The same text is shown and logged.
        String message = null;
        switch (error) {
            case NORMAL:
                message = getString(R.string.tp_login_error_normal);
                break;
            case NOT_SIGN_IN:
                message = getString(R.string.tp_login_error_not_sign_in, getThirdPartyAppName(platform));
                break;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        Tracking.log(Tracking.THIRD_PARTY_LOGIN_FAILED, message);
    }

    /**
     * Maps a platform to the name used in the not-signed-in message; a value with no case gives
     * "unknown".
     */
    private String getThirdPartyAppName(ThirdPartyLoginPlatform platform) {
        switch (platform) {
            case GOOGLE:
                return "Google";
            case FACEBOOK:
                return "Facebook";
            case NAVER:
                return "Naver";
            case KAKAO:
                return "Kakao";
            default:
                return "unknown";
        }
    }

    @Override
    public void onLoginSuccess(UserProfile profile, String password, boolean newRegister, String channel, boolean skipScreenshot) {
        // A new registration reports its channel to the service before either success branch, so
        // it is recorded even when the screenshot step comes next.
        if (newRegister) {
            getLoginService().onNewRegister(channel);
            Tracking.log(Tracking.REGISTER_SUCCESS);
        }
        // Unless skipped, the user first sees a screenshot step built from the profile and
        // password, and login completes after that; otherwise login finishes here.
        if (!skipScreenshot) {
            getLoginService().startCreateScreenshot(profile, password);
        } else {
            getLoginService().onLoginSucceed(profile);
        }
    }
}

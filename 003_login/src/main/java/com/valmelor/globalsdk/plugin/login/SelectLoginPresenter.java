/*
 * Runs the two login paths for the login-mode selection screen and reports each result to its
 * view. A quick register creates a random 6-digit password locally and sends it with the device
 * brand and model. A third-party login first opens an agent activity for the platform, then sends
 * the returned user's id, name and email, with a platform code, to the server. Every successful
 * response is stored in the account repository before the view is told. Each request is kept in a
 * shared list so that destroy can cancel any still pending.
 */
package com.valmelor.globalsdk.plugin.login;

import com.valmelor.globalsdk.internal.AgentActivity;
import com.valmelor.globalsdk.internal.api.ApiResponse;
import com.valmelor.globalsdk.internal.api.RequestCallback;
import com.valmelor.globalsdk.plugin.base.PluginHostCompat;
import com.valmelor.globalsdk.plugin.base.UserProfile;
import com.valmelor.globalsdk.plugin.base.data.Account;
import com.valmelor.globalsdk.plugin.base.data.AccountRepository;
import com.valmelor.globalsdk.plugin.base.data.UserTicket;
import com.valmelor.globalsdk.plugin.login.internal.ApiServer;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdPartyLoginCallback;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdPartyLoginError;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdPartyLoginPlatform;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdPartyUser;
import com.valmelor.globalsdk.plugin.login.thirdparty.ThirdpartyLoginActivityDelegateFactory;
import com.valmelor.globalsdk.util.DeviceUtils;
import com.valmelor.globalsdk.util.Logger;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;

class SelectLoginPresenter implements SelectLoginContract.Presenter {
    private static final String TAG = "SelectLoginPresenter";

    private final SelectLoginContract.View mView;

    /**
     * Holds every call made through superviseCall, so destroy can find all of them.
     */
    private List<Call<?>> mCallContainer = new ArrayList<>();

    SelectLoginPresenter(SelectLoginContract.View view) {
        mView = view;
    }

    public void startQuickRegister() {
        Tracking.log(Tracking.CLICK_QUICK_REGISTER);

        final String randomPwd = generateRandomPwd();
        Logger.d(TAG, "startQuickRegister");
        Call<ApiResponse<UserProfile>> call = ApiServer.service().sightseerLogin(
                randomPwd, DeviceUtils.getBrand(), DeviceUtils.getModel());
        superviseCall(call).enqueue(new RequestCallback<UserProfile>() {
            @Override
            protected void onSucceed(UserProfile userProfile) {
                storeAccount(userProfile, randomPwd);
                // A quick register always counts as a new registration and does not skip the
                // screenshot step, so the view gets the generated password.
                mView.onLoginSuccess(userProfile, randomPwd, true, "QuickLogin", false);
            }

            @Override
            protected void onFailed(String errorMessage) {
                mView.onLoginFailed(errorMessage);
                Tracking.log(Tracking.QUICK_REGISTER_FAILED, errorMessage);
            }
        });
    }

    public void startThirdPartyLogin(final ThirdPartyLoginPlatform platform) {
        ThirdpartyLoginActivityDelegateFactory delegateFactory = new ThirdpartyLoginActivityDelegateFactory(platform, new ThirdPartyLoginCallback() {
            @Override
            public void onLoginFailed(ThirdPartyLoginError error) {
                mView.onThirdPartyLoginFailed(platform, error);
            }

            @Override
            public void onLoginSuccess(ThirdPartyUser user) {
                // Only a successful platform sign-in leads to the server login, and platform
                // failures go straight to the view.
                localLogin(platform, user);
            }
        });
        // The delegate factory gives the agent activity the platform flow, and its callback sends
        // the result back into this presenter.
        AgentActivity.start(PluginHostCompat.getContext(), delegateFactory, null);
    }

    private void localLogin(final ThirdPartyLoginPlatform platform, ThirdPartyUser user) {
        String platformCode = getPlatformCode(platform);
        final Call<ApiResponse<UserProfile>> call = ApiServer.service().thirdPartyLogin(
                user.getId(), user.getName(), user.getEmail(),
                platformCode, DeviceUtils.getBrand(), DeviceUtils.getModel());
        superviseCall(call).enqueue(new RequestCallback<UserProfile>() {
            @Override
            protected void onSucceed(UserProfile userProfile) {
                // The password comes from the server's profile, because no password was entered
                // for a third-party login.
                storeAccount(userProfile, userProfile.getPassword());
                // A newUser value of 1 marks a new registration. The view gets a null password and
                // skips the screenshot step.
                mView.onLoginSuccess(userProfile, null, userProfile.getNewUser() == 1, getRegisterMethod(platform), true);
            }

            @Override
            protected void onFailed(String errorMessage) {
                mView.onLoginFailed(errorMessage);
            }
        });
    }

    /**
     * Maps each supported platform to the code sent to the server, for example GOOGLE to "gg". Any
     * other constant throws IllegalStateException.
     */
    private String getPlatformCode(ThirdPartyLoginPlatform platform) {
        switch (platform) {
            case FACEBOOK:
                return "fb";
            case GOOGLE:
                return "gg";
            case NAVER:
                return "naver";
            case KAKAO:
                return "kakao";
        }

        throw new IllegalStateException("Not supported.");
    }

    /**
     * Gives the channel name passed to the view as the registration method, for example KAKAO to
     * "KaKao".
     */
    private String getRegisterMethod(ThirdPartyLoginPlatform platform) {
        switch (platform) {
            case FACEBOOK:
                return "Facebook";
            case GOOGLE:
                return "Google";
            case NAVER:
                return "Naver";
            case KAKAO:
                return "KaKao";
        }

        throw new IllegalStateException("Not supported.");
    }

    public void destroy() {
        for (Call<?> call : mCallContainer) {
            // Calls that are already cancelled are skipped. Null entries are tolerated but are not
            // expected here.
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    private void storeAccount(UserProfile profile, String password) {
        Account account = new Account(profile.getUid(), profile.getAccount(), password, profile.getEmail());
        AccountRepository.getInstance().insertAccount(account);
        UserTicket userTicket = new UserTicket(profile.getUid(), profile.getToken(), profile.getAccount());
        AccountRepository.getInstance().insertUserTicket(userTicket);
    }

    /**
     * Each of the 6 rounds appends one digit from 0 to 9, drawn by nextInt(10), so the result
     * always has 6 characters. For example, draws of 3, 0, 9, 1, 1 and 7 give "309117".
     */
    private String generateRandomPwd() {
        StringBuilder builder = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    /**
     * Returns the same call so the caller can chain enqueue straight after recording it.
     */
    private <T> Call<T> superviseCall(Call<T> call) {
        mCallContainer.add(call);
        return call;
    }
}

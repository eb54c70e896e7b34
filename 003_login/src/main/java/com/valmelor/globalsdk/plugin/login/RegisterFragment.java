/*
 * Registers a new account from the typed name and password, and reports the outcome to the login
 * service that hosts this fragment. A click on the register button runs local checks, shows the
 * button's loading state and enqueues the register request. On success the profile and password
 * are saved to the account repository before the login service is told of the login and of the new
 * "Account" registration. On failure the loading state is cleared and the server's message is
 * shown.
 */
package com.valmelor.globalsdk.plugin.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.valmelor.globalsdk.internal.api.ApiResponse;
import com.valmelor.globalsdk.internal.api.RequestCallback;
import com.valmelor.globalsdk.plugin.base.UserProfile;
import com.valmelor.globalsdk.plugin.base.data.Account;
import com.valmelor.globalsdk.plugin.base.data.AccountRepository;
import com.valmelor.globalsdk.plugin.base.data.UserTicket;
import com.valmelor.globalsdk.plugin.base.widget.LoadingButton;
import com.valmelor.globalsdk.plugin.login.internal.ApiServer;
import com.valmelor.globalsdk.util.DeviceUtils;
import com.valmelor.globalsdk.util.Logger;

import retrofit2.Call;

public class RegisterFragment extends LoginServiceFragment {
    private static final String TAG = "RegisterFragment";

    private EditText mAccountEdit;

    private EditText mPasswordEdit;

    private LoadingButton mRegisterButton;

    /**
     * The arguments bundle is empty, so the fragment needs no setup values from its caller.
     */
    public static RegisterFragment newInstance() {
        Bundle bundle = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAccountEdit = view.findViewById(R.id.account_edit_login);
        mPasswordEdit = view.findViewById(R.id.password_edit_login);

        mRegisterButton = view.findViewById(R.id.register);
        // The shared layout's button gets its label set here, so the same view id can serve other
        // screens.
        mRegisterButton.setText(getString(R.string.register_done));
        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        view.findViewById(R.id.back_to_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation back is left to the login service, not handled by this fragment.
                getLoginService().onBackPressed();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the leave event in onDestroyView, so each entry to the screen is matched by
        // one leave event.
        Tracking.log(Tracking.ENTER_REGISTER);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Tracking.log(Tracking.LEAVE_REGISTER);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty account, then empty
     * password, then a password shorter than 6 characters. Lengths are counted after trimming, so
     * "  abc12  " becomes "abc12", which has 5 characters and gets the too-short message. No
     * request is sent until every check passes.
     */
    private void register() {
        final String account = mAccountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(getContext(), getString(R.string.input_account_is_null), Toast.LENGTH_SHORT).show();
            return;
        }

        final String password = mPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getContext(), getString(R.string.input_password_is_null), Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() < 6) {
            Toast.makeText(getContext(), getString(R.string.input_password_too_short), Toast.LENGTH_SHORT).show();
            return;
        }

        mRegisterButton.showLoading();

        Call<ApiResponse<UserProfile>> call = ApiServer.service().register(account, password, DeviceUtils.getBrand(), DeviceUtils.getModel());
        // The call goes through the base class's superviseCall before it is enqueued.
        superviseCall(call);
        call.enqueue(new RequestCallback<UserProfile>() {
            @Override
            protected void onSucceed(UserProfile userProfile) {
                Logger.d(TAG, "onBindFacebookSucceed: 注册成功 ==== " + userProfile.toString());
                // The account is stored before the login service is notified, so the repository
                // already holds it when the callbacks run.
                storeAccount(userProfile, password);

                getLoginService().onLoginSucceed(userProfile);
                getLoginService().onNewRegister("Account");

                Tracking.log(Tracking.REGISTER_SUCCESS);
            }

            @Override
            protected void onFailed(String errorMessage) {
                // Only the failure path clears the loading state, so the button is usable again
                // for a retry.
                mRegisterButton.hideLoading();
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Tracking.log(Tracking.REGISTER_FAILED, errorMessage);
            }
        });
    }

    /**
     * Writes two records keyed by the profile uid: an Account that keeps the entered password and
     * email, and a UserTicket that keeps the server token.
     */
    private void storeAccount(UserProfile profile, String password) {
        Account account = new Account(profile.getUid(), profile.getAccount(), password, profile.getEmail());
        AccountRepository.getInstance().insertAccount(account);
        UserTicket userTicket = new UserTicket(profile.getUid(), profile.getToken(), profile.getAccount());
        AccountRepository.getInstance().insertUserTicket(userTicket);
    }
}

/*
 * Lets a user reset a forgotten password by email in two server steps: request an emailed
 * verification code, then submit the email, code and new password. Each request goes through
 * superviseCall before it is enqueued, and each outcome is shown as a toast. The code button is
 * disabled from the moment a request starts until either that request fails or a 60-second
 * countdown ends. A successful reset passes the returned account to the hosting LoginService,
 * which goes back to the previous screen.
 */
package com.valmelor.globalsdk.plugin.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelor.globalsdk.internal.api.ApiResponse;
import com.valmelor.globalsdk.internal.api.RequestCallback;
import com.valmelor.globalsdk.plugin.base.Translator;
import com.valmelor.globalsdk.plugin.base.widget.LoadingButton;
import com.valmelor.globalsdk.plugin.login.internal.ApiServer;
import com.valmelor.globalsdk.plugin.login.internal.MissedPassword;

import retrofit2.Call;

public class FindBackPasswordFragment extends LoginServiceFragment {

    private EditText mEmailEdit;
    private EditText mVerificationCodeEdit;
    private EditText mPasswordEdit;
    private EditText mPasswordConfirmEdit;
    private TextView mGetVerificationCode;
    private LoadingButton mConfirmButton;

    /**
     * Created only after a code is sent successfully; onDestroy cancels it so no later tick or
     * finish updates the code button.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * The arguments bundle is empty; this screen takes no parameters.
     */
    public static FindBackPasswordFragment newInstance() {
        Bundle args = new Bundle();
        FindBackPasswordFragment fragment = new FindBackPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_back_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The click handlers and request callbacks below use these fields, so they depend on
        // onViewCreated having run.
        mEmailEdit = view.findViewById(R.id.email_edit);
        mVerificationCodeEdit = view.findViewById(R.id.verification_code_edit);
        mPasswordEdit = view.findViewById(R.id.password_edit);
        mPasswordConfirmEdit = view.findViewById(R.id.password_confirm_edit);
        mGetVerificationCode = view.findViewById(R.id.get_verification_code);
        mGetVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerificationCode();
            }
        });
        mConfirmButton = view.findViewById(R.id.confirm_login);
        mConfirmButton.setText(getString(R.string.confirm_changes));
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alterPassword();
            }
        });
        view.findViewById(R.id.login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is left to the host, whose back-stack handling decides which
                // screen appears next.
                getLoginService().onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The timer is null when no code was ever sent.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = null;
        super.onDestroy();
    }

    /**
     * Only the email is checked here. On success the button stays disabled and startCountDown
     * re-enables it later; on failure it is re-enabled at once.
     */
    private void getVerificationCode() {
        String email = mEmailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(getContext(), getString(R.string.error_email_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled before the request so repeated taps cannot send several codes while one is in
        // flight.
        mGetVerificationCode.setEnabled(false);

        Call<ApiResponse<Void>> call = ApiServer.service().sendEmailVerifyCode(email);
        superviseCall(call);
        call.enqueue(new RequestCallback<Void>() {
            @Override
            protected void onSucceed(Void body) {
                Toast.makeText(getContext(), getString(R.string.get_verification_code_succeed), Toast.LENGTH_SHORT).show();
                startCountDown();
            }

            @Override
            protected void onFailed(String message) {
                // The server's message goes through Translator before it is shown.
                Toast.makeText(getContext(), Translator.translate(message), Toast.LENGTH_SHORT).show();
                mGetVerificationCode.setEnabled(true);
            }
        });
    }

    /**
     * Checks run in this order: email, code, new password, confirmation, then equality. The first
     * failing check shows its toast and stops. Input is trimmed, so "abc " and "abc" count as
     * equal and whitespace-only input counts as empty.
     */
    private void alterPassword() {
        String email = mEmailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(getContext(), getString(R.string.error_email_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String verificationCode = mVerificationCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verificationCode)) {
            Toast.makeText(getContext(), getString(R.string.error_verification_code_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String password = mPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getContext(), getString(R.string.error_new_pwd_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        String passwordConfirm = mPasswordConfirmEdit.getText().toString().trim();
        if (TextUtils.isEmpty(passwordConfirm)) {
            Toast.makeText(getContext(), getString(R.string.error_confirm_pwd_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!passwordConfirm.equals(password)) {
            Toast.makeText(getContext(), getString(R.string.password_different), Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading state starts only after every check passes. It is cleared only on failure,
        // because success leaves this screen.
        mConfirmButton.showLoading();

        Call<ApiResponse<MissedPassword>> call = ApiServer.service().findBackPassword(email, verificationCode, password);
        superviseCall(call);
        call.enqueue(new RequestCallback<MissedPassword>() {
            @Override
            protected void onSucceed(MissedPassword body) {
                Toast.makeText(getContext(), getString(R.string.set_password_succeed), Toast.LENGTH_SHORT).show();
                // The host pops back to the previous screen and, if that is the account login
                // screen, fills in this account.
                getLoginService().onFindBackPasswordSucceed(body.getAccount());
            }

            @Override
            protected void onFailed(String message) {
                Toast.makeText(getContext(), Translator.translate(message), Toast.LENGTH_SHORT).show();
                mConfirmButton.hideLoading();
            }
        });

    }

    /**
     * Runs 60 000 ms with one tick per 1000 ms. Integer division shows whole seconds, so 59 400 ms
     * remaining shows 59. onFinish restores the button's label and enabled state.
     */
    private void startCountDown() {
        // A new timer replaces the field on each successful send; the disabled button prevents
        // another send while it runs.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                mGetVerificationCode.setText(getString(R.string.count_down_login, second));
            }

            @Override
            public void onFinish() {
                mGetVerificationCode.setEnabled(true);
                mGetVerificationCode.setText(R.string.get_verification_code);
            }
        };
        mCountDownTimer.start();
    }
}

/*
 * Logs in again from a saved uid and token after a short pause that shows the username.
 * newInstance copies the ticket into the arguments and onCreate reads it back. A task delayed by
 * 500 ms then calls the auto-login endpoint. onPause cancels the pending task and onResume posts
 * it again until it has run, so the request starts only while the fragment is resumed. On success
 * the returned ticket is stored and the login service finishes login; a failure goes to the
 * service's auto-login failure path.
 */
package com.valmelor.globalsdk.plugin.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmelor.globalsdk.internal.api.ApiResponse;
import com.valmelor.globalsdk.internal.api.RequestCallback;
import com.valmelor.globalsdk.plugin.base.UserProfile;
import com.valmelor.globalsdk.plugin.base.data.AccountRepository;
import com.valmelor.globalsdk.plugin.base.data.UserTicket;
import com.valmelor.globalsdk.plugin.login.internal.ApiServer;

import retrofit2.Call;

public class AutoLoginFragment extends LoginServiceFragment {

    private static final String KEY_UID = "UID";
    private static final String KEY_TOKEN = "TOKEN";
    private static final String KEY_USERNAME = "USERNAME";

    private String uid;
    private String token;
    private String username;
    /**
     * Created without a Looper argument, so it runs mLoginTask on the thread that built the
     * fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by the task itself when it runs, so after that onResume no longer posts it again.
     */
    private boolean mLoginStarted;
    private final Runnable mLoginTask = new Runnable() {
        @Override
        public void run() {
            mLoginStarted = true;
            startAutoLogin();
        }
    };

    public static AutoLoginFragment newInstance(UserTicket ticket) {
        Bundle args = new Bundle();
        // Kept in the arguments Bundle so the values survive the fragment being recreated.
        args.putString(KEY_UID, ticket.getUid());
        args.putString(KEY_TOKEN, ticket.getToken());
        args.putString(KEY_USERNAME, ticket.getUsername());
        AutoLoginFragment fragment = new AutoLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Relies on newInstance having set the arguments; if it did not, getArguments is null and
        // this throws.
        uid = args.getString(KEY_UID);
        token = args.getString(KEY_TOKEN);
        username = args.getString(KEY_USERNAME);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auto_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView usernameView = view.findViewById(R.id.logging_in_username);
        usernameView.setText(username);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onResume follows this, removes the post and queues a new one, so the 500 ms delay in
        // effect counts from resume.
        mHandler.postDelayed(mLoginTask, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The task removed at pause starts again, once.
        mHandler.removeCallbacks(mLoginTask);
        if (!mLoginStarted) {
            mHandler.postDelayed(mLoginTask, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mLoginTask);
    }

    private void startAutoLogin() {
        Call<ApiResponse<UserProfile>> call = ApiServer.service().autoLogin(uid, token);
        superviseCall(call);
        call.enqueue(new RequestCallback<UserProfile>() {
            @Override
            protected void onSucceed(@Nullable UserProfile profile) {
                // The returned uid, token and account replace the stored ticket used for the next
                // automatic login.
                UserTicket ticket = new UserTicket(profile.getUid(), profile.getToken(), profile.getAccount());
                AccountRepository.getInstance().insertUserTicket(ticket);
                getLoginService().onLoginSucceed(profile);
            }

            protected void onFailed(@Nullable String message) {
                // The failure message is dropped; the login service decides what the user sees
                // next.
                getLoginService().onAutoLoginFailed();
            }
        });
    }
}

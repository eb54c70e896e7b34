/*
 * Runs login with an account name and password. It fills the fields from stored accounts and lets
 * the user pick another stored account from a drop-down. It sends the credentials to the server
 * and, on success, stores them and tells the login service. Stored accounts load in
 * onActivityCreated into mStoreAccounts, which the popup reads and reorders, and entry 0 is the
 * one filled in automatically. setMissedAccount lets a caller prefill an account and blocks the
 * later automatic fill. The back, forgotten-password and register buttons only forward to the
 * login service.
 */
package com.valmelor.globalsdk.plugin.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.valmelor.globalsdk.internal.api.ApiResponse;
import com.valmelor.globalsdk.internal.api.RequestCallback;
import com.valmelor.globalsdk.plugin.base.UserProfile;
import com.valmelor.globalsdk.plugin.base.data.Account;
import com.valmelor.globalsdk.plugin.base.data.AccountRepository;
import com.valmelor.globalsdk.plugin.base.data.LoadCallback;
import com.valmelor.globalsdk.plugin.base.data.UserTicket;
import com.valmelor.globalsdk.plugin.base.util.DensityUtils;
import com.valmelor.globalsdk.plugin.base.widget.LoadingButton;
import com.valmelor.globalsdk.plugin.login.internal.ApiServer;

import java.util.List;

import retrofit2.Call;

public class AccountLoginFragment extends LoginServiceFragment {

    private static final String TAG = "AccountLoginFragment";

    /**
     * The Bundle stays empty because the fields are filled from storage or through
     * setMissedAccount, not from arguments.
     */
    static AccountLoginFragment newInstance() {
        Bundle args = new Bundle();
        AccountLoginFragment fragment = new AccountLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private EditText mAccountEdit;
    private EditText mPasswordEdit;
    private View mDropDown;
    private LoadingButton mLoginButton;
    /**
     * Accounts from AccountRepository, with index 0 shown by default. It stays null until a load
     * succeeds while automatic fill is still enabled.
     */
    private List<Account> mStoreAccounts;
    /**
     * Cleared by setMissedAccount so that a repository result arriving later cannot overwrite the
     * account the caller set.
     */
    private boolean autoSetAccount = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAccountEdit = view.findViewById(R.id.account_edit_login);
        mPasswordEdit = view.findViewById(R.id.password_edit_login);
        view.findViewById(R.id.login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoginService().onBackPressed();
            }
        });
        view.findViewById(R.id.forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoginService().startFindBackPassword();
            }
        });
        view.findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoginService().startRegister();
            }
        });
        mDropDown = view.findViewById(R.id.drop_down);
        mDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountRecords();
            }
        });
        mLoginButton = view.findViewById(R.id.login);
        mLoginButton.setText(getString(R.string.login));
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated because the callback writes into the edit fields and the
        // drop-down view found there.
        AccountRepository.getInstance().getAccounts(new LoadCallback<List<Account>>() {
            @Override
            public void onSucceed(List<Account> accounts) {
                // A null list, or an earlier setMissedAccount, leaves the fields untouched. An
                // empty list is kept but shows no drop-down and fills nothing.
                if (accounts != null && autoSetAccount) {
                    mStoreAccounts = accounts;
                    if (!accounts.isEmpty()) {
                        mDropDown.setVisibility(View.VISIBLE);
                        displayLatestAccount(accounts.get(0));
                    }
                }
            }
        });
    }

    /**
     * Writes into mAccountEdit, so it must be called after onViewCreated. The password is cleared
     * rather than taken from storage.
     */
    void setMissedAccount(String account) {
        autoSetAccount = false;
        mAccountEdit.setText(account);
        mPasswordEdit.getText().clear();
    }

    private void login() {
        // Both fields are trimmed, so input made only of spaces counts as empty and stops with a
        // toast before any request is made.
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

        // Only onFailed hides the spinner; on success it keeps showing while the login service
        // moves on.
        mLoginButton.showLoading();
        Call<ApiResponse<UserProfile>> call = ApiServer.service().accountLogin(account, password);
        superviseCall(call);
        call.enqueue(new RequestCallback<UserProfile>() {
            @Override
            protected void onSucceed(@Nullable UserProfile profile) {
                // Stores the account with the typed password, plus a ticket with the returned
                // token, before handing the profile to the login service.
                storeAccount(profile, password);
                getLoginService().onLoginSucceed(profile);
            }

            protected void onFailed(@Nullable String message) {
                mLoginButton.hideLoading();
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void displayLatestAccount(Account account) {
        mAccountEdit.setText(account.getUsername());
        mPasswordEdit.setText(account.getPassword());
    }

    private void showAccountRecords() {
        if (mStoreAccounts == null || mStoreAccounts.isEmpty()) {
            return;
        }

        final PopupWindow popupWindow;
        View contentView;
        // Fewer than five accounts make the list wrap its content, while five or more cap it at
        // 180dp. For example, 3 accounts give WRAP_CONTENT and 7 give a 180dp list that scrolls.
        // The width is always 220dp.
        int popupHeight = mStoreAccounts.size() < 5 ? ViewGroup.LayoutParams.WRAP_CONTENT : DensityUtils.dip2px(180);
        popupWindow = new PopupWindow(DensityUtils.dip2px(220), popupHeight);
        // The inflated root is cast directly, so popup_accounts must have a ListView as its root.
        contentView = getLayoutInflater().inflate(R.layout.popup_accounts, null);
        ListView listView = (ListView) contentView;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Account account = mStoreAccounts.get(position);
                displayLatestAccount(account);
                // Choosing the top entry keeps the order; any other entry moves to index 0. For
                // example, choosing position 2 of [a, b, c] gives [c, a, b].
                if (position != 0) {
                    moveSelectedAccountToFirst(account, position);
                }
                popupWindow.dismiss();
            }
        });
        listView.setAdapter(new AccountsAdapter(mStoreAccounts));
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.popup_accounts_background));
        // Touches outside and focus together let the popup be dismissed by tapping elsewhere.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(mAccountEdit);
    }

    private void moveSelectedAccountToFirst(Account selectedAccount, int selectedPosition) {
        // A position past the end is ignored instead of throwing. Removing before inserting keeps
        // the selected index pointing at the right element.
        if (selectedPosition < mStoreAccounts.size()) {
            mStoreAccounts.remove(selectedPosition);
            mStoreAccounts.add(0, selectedAccount);
        }
    }

    private void storeAccount(UserProfile profile, String password) {
        // The account record keeps uid, account name, typed password and email. The ticket keeps
        // uid, token and account name, the same fields AutoLoginFragment reads back.
        Account account = new Account(profile.getUid(), profile.getAccount(), password, profile.getEmail());
        AccountRepository.getInstance().insertAccount(account);
        UserTicket userTicket = new UserTicket(profile.getUid(), profile.getToken(), profile.getAccount());
        AccountRepository.getInstance().insertUserTicket(userTicket);
    }
}

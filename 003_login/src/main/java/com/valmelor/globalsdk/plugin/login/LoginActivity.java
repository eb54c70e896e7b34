/*
 * Hosts the login flow as one activity that swaps fragments in its login container and implements
 * LoginService so those fragments can drive it. On start it loads the last saved user ticket and
 * shows either auto-login or the login-mode chooser. Account login, password recovery and
 * registration are pushed onto the back stack; the auto-login fallback and the screenshot step
 * replace the current screen without an entry. A successful login hides the container and plays a
 * success banner animation. When the animation ends, it caches the profile, notifies the host,
 * starts the heartbeat and finishes.
 */
package com.valmelor.globalsdk.plugin.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.valmelor.globalsdk.UserToken;
import com.valmelor.globalsdk.plugin.base.HeartbeatService;
import com.valmelor.globalsdk.plugin.base.PluginCaches;
import com.valmelor.globalsdk.plugin.base.PluginHostCompat;
import com.valmelor.globalsdk.plugin.base.UserProfile;
import com.valmelor.globalsdk.plugin.base.data.AccountRepository;
import com.valmelor.globalsdk.plugin.base.data.LoadCallback;
import com.valmelor.globalsdk.plugin.base.data.UserTicket;
import com.valmelor.globalsdk.plugin.base.util.DensityUtils;
import com.valmelor.globalsdk.plugin.login.floater.FloaterImpl;

public class LoginActivity extends FragmentActivity implements LoginService {

    private static final String TAG = "LoginActivity";

    /**
     * Intent extra; when true, the cached ticket is ignored and auto-login is skipped.
     */
    private static final String KEY_EXECUTED_LOGOUT = "EXECUTED_LOGOUT";

    /**
     * Bundle key under which mTempProfile survives recreation.
     */
    private static final String KEY_TEMP_PROFILE = "TEMP_PROFILE";

    private View mContainer;
    private View mLoginSucceed;
    private TextView mLoggedAccount;

    /**
     * Set by startCreateScreenshot and read by onSaveScreenshotSucceed.
     */
    private UserProfile mTempProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mContainer = findViewById(R.id.login_container);
        mLoginSucceed = findViewById(R.id.login_succeed);
        mLoggedAccount = findViewById(R.id.logged_account);
        if (savedInstanceState != null) {
            // Restored here so that a screenshot finished after recreation still completes the
            // login with the right profile.
            mTempProfile = (UserProfile) savedInstanceState.getSerializable(KEY_TEMP_PROFILE);
        }

        // Only onSucceed is overridden; the screen chosen depends on whether the result is null.
        AccountRepository.getInstance().getLastUserTicket(new LoadCallback<UserTicket>() {
            @Override
            public void onSucceed(UserTicket result) {
                selectDisplayFragment(result);
            }
        });
    }

    private void selectDisplayFragment(UserTicket cache) {
        // A screen restored with the activity's saved state stays.
        if (getSupportFragmentManager().findFragmentById(R.id.login_container) != null) {
            return;
        }
        boolean notExecutedLogout = !getIntent().getBooleanExtra(KEY_EXECUTED_LOGOUT, false);
        // Auto-login is chosen only when a ticket exists and the intent does not mark a logout.
        // For example, a ticket with EXECUTED_LOGOUT true gives the chooser. Neither screen gets a
        // back-stack entry.
        Fragment displayFragment = cache != null && notExecutedLogout ? AutoLoginFragment.newInstance(cache) : SelectLoginModeFragment.newInstance();
        replaceFragment(displayFragment, false);
    }

    @Override
    public void onBackPressed() {
        // The login has succeeded and completes when the success banner's animation ends.
        if (mLoginSucceed.getVisibility() == View.VISIBLE) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // Login failed when no fragment in back stack.
            PluginHostCompat.onLoginFailed();
        }
        // Pops the last pushed screen if there is one; with an empty back stack the activity
        // closes after the failure report above.
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_TEMP_PROFILE, mTempProfile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFindBackPasswordSucceed(String account) {
        // The lookup below expects this back press to have restored the previous screen into the
        // container. Only an account login screen receives the recovered account.
        onBackPressed();
        Fragment loginFragment = getSupportFragmentManager().findFragmentById(R.id.login_container);
        if (loginFragment instanceof AccountLoginFragment) {
            ((AccountLoginFragment) loginFragment).setMissedAccount(account);
        }
    }

    @Override
    public void startLoginWithAccount() {
        replaceFragment(AccountLoginFragment.newInstance(), true);
    }

    @Override
    public void startFindBackPassword() {
        replaceFragment(FindBackPasswordFragment.newInstance(), true);
    }

    @Override
    public void startRegister() {
        replaceFragment(RegisterFragment.newInstance(), true);
    }

    @Override
    public void onAutoLoginFailed() {
        // Replaced without a back-stack entry, so back does not return to the failed auto-login
        // screen.
        replaceFragment(SelectLoginModeFragment.newInstance(), false);
    }

    @Override
    public void onNewRegister(String channel) {
        PluginHostCompat.onNewRegister(channel);
    }

    @Override
    public void startCreateScreenshot(UserProfile profile, String password) {
        // Held until the screenshot is saved, also in the saved state, because
        // onSaveScreenshotSucceed completes the login with it.
        mTempProfile = profile;
        replaceFragment(CreateAccountScreenshotFragment.newInstance(profile.getAccount(), password), false);
    }

    @Override
    public void onSaveScreenshotSucceed() {
        onLoginSucceed(mTempProfile);
    }

    @Override
    public void onLoginSucceed(final UserProfile profile) {
        // Once the banner is visible, onBackPressed ignores back presses until the activity
        // finishes.
        mContainer.setVisibility(View.GONE);
        mLoginSucceed.setVisibility(View.VISIBLE);
        mLoggedAccount.setText(profile.getAccount());

        // The banner slides up 48 dp over 1.5 seconds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLoginSucceed, "translationY", 0, -DensityUtils.dip2px(48))
                .setDuration(1500);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLoginSucceed.setVisibility(View.GONE);
                // All completion work waits for the animation to end.
                realLoginSucceed(profile);
            }
        });
        animator.start();
    }

    private void realLoginSucceed(UserProfile profile) {
        // The profile is stored under USER_PROFILE before the host's onLoginSucceed is called, so
        // it is already cached at that point.
        PluginCaches.getInstance().put("USER_PROFILE", profile);
        PluginHostCompat.registerFloater(FloaterImpl.getInstance());
        PluginHostCompat.onLoginSucceed(new UserToken(profile.getUid(), profile.getToken()));

        HeartbeatService.start(this);

        finish();
    }

    /**
     * Back-stack entries are named by the fragment's simple class name. commitAllowingStateLoss
     * lets a commit go ahead after state has been saved, as when the ticket callback arrives late.
     * Such a change is then absent from the saved state.
     */
    private void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.login_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }
}

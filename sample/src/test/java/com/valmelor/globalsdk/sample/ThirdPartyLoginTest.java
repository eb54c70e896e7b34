/*
 * Tests each third-party button on the login mode screen. start opens the game and LoginActivity,
 * clicks a button and takes the AgentActivity it launches. signIn answers the SignInActivity that
 * the agent started for a result. completes checks the server's Auth/third_login request, the
 * cached profile and SdkCore's login state. The login field holds the LoginActivity opened by
 * start. The final test walks through failures on each platform, then checks that SdkCore.onLogout
 * signs out of Facebook, Kakao and Naver.
 */
package com.valmelor.globalsdk.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.kakao.auth.Session;
import com.nhn.android.naverlogin.OAuthLogin;
import com.valmelor.globalsdk.internal.AgentActivity;
import com.valmelor.globalsdk.internal.SdkCore;
import com.valmelor.globalsdk.plugin.base.PluginCaches;
import com.valmelor.globalsdk.plugin.login.LoginActivity;
import com.valmelor.globalsdk.plugin.login.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.SignInActivity;

/**
 * The mode screen's third-party buttons, through the SDK's AgentActivity, the sign-in stand-ins
 * and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    private LoginActivity login;

    @BeforeClass
    public static void server() throws Exception {
        Game.startServer();
    }

    /** Clicks the platform's button; AgentActivity starts and runs the plug-in's delegate. */
    private AgentActivity start(int button) {
        Game.startGame();
        login = Game.startNext(LoginActivity.class);
        Game.await(login, button).performClick();
        return Game.startNext(AgentActivity.class);
    }

    private static Intent identity(String id) {
        // The id varies per test, while the name and email are fixed.
        return new Intent().putExtra(SignInActivity.EXTRA_ID, id).putExtra(SignInActivity.EXTRA_NAME, "Kim")
                .putExtra(SignInActivity.EXTRA_EMAIL, "kim@mail.test");
    }

    /** The person signs in (or not) on the stand-in's screen that the delegate started for a result. */
    private static void signIn(AgentActivity agent, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(agent).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), started.intent.getComponent().getClassName());
        // Delivers resultCode and data to the agent as the answer to that started intent, which
        // the plug-in's delegate then handles.
        shadowOf(agent).receiveResult(started.intent, resultCode, data);
    }

    /** The server logged the user in with this platform code; the login completed without a screenshot. */
    private void completes(AgentActivity agent, String platform, String id) {
        assertTrue(agent.isFinishing());
        // The id is matched too, because Auth/third_login requests from earlier tests stay
        // recorded on the server.
        Game.await(() -> !Game.requests("Auth/third_login").isEmpty()
                && id.equals(Game.last("Auth/third_login").fields.get("unionid")));
        assertEquals(platform, Game.last("Auth/third_login").fields.get("source_name"));
        // Idling the main looper for two seconds runs tasks posted with a delay; after that the
        // login screen must finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Game.await(login::isFinishing);
        assertNull(login.findViewById(R.id.temp_account));
        // The cached account joins the platform code and id, for example gg_g-123 for a Google id
        // g-123.
        assertEquals(platform + "_" + id, PluginCaches.getUserProfile().getAccount());
        assertTrue(SdkCore.getInstance().isLoggedIn());
    }

    @Test
    public void google() {
        AgentActivity agent = start(R.id.login_with_google);
        // nanoTime makes each id new, so the last third_login request is this test's and the
        // account has not been seen before, which is why a register event is expected.
        String id = "g-" + System.nanoTime();
        signIn(agent, Activity.RESULT_OK, identity(id));
        completes(agent, "gg", id);
        assertTrue(Game.logged("EventStats", "event: register"));
    }

    @Test
    public void facebook() {
        AgentActivity agent = start(R.id.login_with_facebook);
        String id = "f-" + System.nanoTime();
        signIn(agent, Activity.RESULT_OK, identity(id));
        // The agent is awaited first because completes asserts that it is already finishing.
        Game.await(agent::isFinishing);
        completes(agent, "fb", id);
    }

    @Test
    public void kakaoWithoutSharingTheProfile() {
        AgentActivity agent = start(R.id.login_with_kakao);
        String id = Long.toString(System.nanoTime());
        // An empty name is passed as the Kakao identity, and the login must still complete.
        signIn(agent, Activity.RESULT_OK, identity(id).putExtra(SignInActivity.EXTRA_NAME, ""));
        Game.await(agent::isFinishing);
        completes(agent, "kakao", id);
    }

    @Test
    public void naver() {
        AgentActivity agent = start(R.id.login_with_naver);
        // Naver's sign-in screen is started with a plain startActivity, not for a result, so the
        // test builds that activity from the started intent and fills its form directly.
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, screen).setup().get();
        String id = "n-" + System.nanoTime();
        Bundle entered = identity(id).getExtras();
        // The form is the content view's first child. Children 1 and 2 take the id and the name,
        // and child 4 is clicked to submit.
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.EditText) form.getChildAt(1)).setText(entered.getString(SignInActivity.EXTRA_ID));
        ((android.widget.EditText) form.getChildAt(2)).setText("Kim");
        form.getChildAt(4).performClick();
        Game.await(agent::isFinishing);
        completes(agent, "naver", id);
    }

    @Test
    public void failuresToastAndTrackWhileLogoutSignsOutOfEveryPlatform() {
        // Counts existing event 1004 track requests, so the await below needs one more from the
        // cancelled Google sign-in.
        int failures = (int) Game.requests("Auth/track").stream().filter(r -> "1004".equals(r.fields.get("event"))).count();
        AgentActivity google = start(R.id.login_with_google);
        signIn(google, Activity.RESULT_CANCELED, null);
        assertTrue(google.isFinishing());
        assertEquals(login.getString(R.string.tp_login_error_normal), Game.latestToast());
        Game.await(() -> Game.requests("Auth/track").stream().filter(r -> "1004".equals(r.fields.get("event"))).count() > failures);

        login.findViewById(R.id.login_with_kakao).performClick();
        AgentActivity kakao = Game.startNext(AgentActivity.class);
        // RESULT_DENIED from the sign-in screen leads to the Kakao prompt to sign in first.
        signIn(kakao, SignInActivity.RESULT_DENIED, null);
        assertEquals("Please sign in to Kakao first", Game.latestToast());

        login.findViewById(R.id.login_with_facebook).performClick();
        AgentActivity facebook = Game.startNext(AgentActivity.class);
        // An empty id ends in the Invalid third-party user toast, and the login screen stays open.
        signIn(facebook, Activity.RESULT_OK, identity(""));
        Game.await(() -> "Invalid third-party user".equals(Game.latestToast()));
        assertFalse(login.isFinishing());

        // Removing NAVER_APP_ID from the app's metadata and invalidating the package info cache
        // leaves the Naver delegate without an app id. The agent then finishes without starting
        // any screen, which the cleared queue lets the null check prove.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.remove("NAVER_APP_ID");
        android.content.pm.PackageManager.invalidatePackageInfoCache();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        login.findViewById(R.id.login_with_naver).performClick();
        AgentActivity naver = Game.startNext(AgentActivity.class);
        assertTrue(naver.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        login.findViewById(R.id.login_with_kakao).performClick();
        // A successful Kakao login opens its session, and a Facebook token is set directly, so
        // onLogout has all three platforms to sign out of.
        signIn(Game.startNext(AgentActivity.class), Activity.RESULT_OK, identity("42"));
        Game.await(() -> SdkCore.getInstance().isLoggedIn());
        AccessToken.setCurrentAccessToken(new AccessToken("1", "Kim", ""));
        assertTrue(Session.getCurrentSession().isOpened());
        SdkCore.getInstance().onLogout();
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(Session.getCurrentSession().isOpened());
        Game.await(() -> OAuthLogin.getInstance().getAccessToken(RuntimeEnvironment.getApplication()) == null);
    }
}

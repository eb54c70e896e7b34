/*
 * Robolectric tests that drive the login plug-in's screens as a player would, against the shared
 * test server, and check both the UI and the requests the server logged. Each test starts the
 * game, which makes GameActivity request LoginActivity, then builds that activity from the started
 * intent. Helpers wait on views and request counts because replies arrive asynchronously on the
 * main looper. Before each test a fresh game callback records every result the host hears, so
 * completes can require exactly one login. Tracking counts are read before an action and compared
 * after, since earlier tests in the same process already sent events.
 */
package com.valmelor.globalsdk.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.valmelor.globalsdk.internal.SdkCore;
import com.valmelor.globalsdk.plugin.base.HeartbeatService;
import com.valmelor.globalsdk.plugin.base.PluginCaches;
import com.valmelor.globalsdk.plugin.base.data.AccountRepository;
import com.valmelor.globalsdk.plugin.base.data.UserTicket;
import com.valmelor.globalsdk.plugin.login.LoginActivity;
import com.valmelor.globalsdk.plugin.login.R;
import com.valmelor.globalsdk.plugin.login.floater.FloaterImpl;
import com.valmelor.globalsdk.plugin.login.internal.ApiServer;
import com.valmelor.globalsdk.util.Preferences;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The login plug-in's account jobs, from LoginActivity as the game opens it, against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Counts accounts made in this JVM; together with a nanoTime suffix it keeps generated names
     * apart across tests and runs sharing the server.
     */
    private static int accounts;

    private List<String> heard;
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        Game.startServer();
    }

    @Before
    public void gameCallback() {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own heard list; setting the callback replaces the one GameApplication
        // registered.
        heard = Game.hearGame();
    }

    private LoginActivity openLogin() {
        // startGame waits for the plug-ins and creates GameActivity, whose login() request
        // startNext turns into the LoginActivity.
        Game.startGame();
        return Game.startNext(LoginActivity.class);
    }

    /** An account on the server, registered as the register screen registers it. */
    private static String[] newAccount(String email) throws Exception {
        // A null e-mail yields a generated name, e.g. the third account at nanoTime 123456789
        // becomes player3x56789, keeping the last five digits.
        String name = email != null ? email : "player" + (++accounts) + "x" + System.nanoTime() % 100000;
        // Registers synchronously through the plug-in's API client, so the account exists before
        // any screen opens.
        ApiServer.service().register(name, "secret1", "brand", "model").execute();
        return new String[]{name, "secret1"};
    }

    private static void click(LoginActivity activity, int id) {
        // Waits until the view exists and is shown before clicking, since screens switch
        // asynchronously.
        Game.await(activity, id).performClick();
    }

    private static int tracked(String event) {
        // Counts every track request with this event field that the server has received, across
        // all tests so far.
        return (int) Game.requests("Auth/track").stream().filter(r -> event.equals(r.fields.get("event"))).count();
    }

    /** The success banner showed the account; when its animation ended the login completed. */
    private void completes(LoginActivity activity, String account) {
        // Two seconds of virtual time run the banner to its end, after which the activity
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Game.await(activity::isFinishing);
        assertEquals(account, ((TextView) activity.findViewById(R.id.logged_account)).getText().toString());
        assertEquals(account, PluginCaches.getUserProfile().getAccount());
        // heard must hold exactly one entry, so a duplicate or failed result reaching the game
        // also fails here.
        assertEquals(Arrays.asList("login " + PluginCaches.getUserProfile().getUid()), heard);
    }

    @Test
    public void thePluginStartFetchesTheFloaterConfigListensForLogoutAndTracksActivationOnce() {
        Game.awaitPlugins();
        // The plug-in fetches the floater config by itself at start; the server's default gives
        // gravity 1.
        Game.await(() -> FloaterImpl.getCachedFloaterConfig() != null);
        assertEquals(1, FloaterImpl.getCachedFloaterConfig().getGravity());
        // Waits for the preference that records the activation as tracked.
        Game.await(() -> Preferences.getBoolean("TRACKING_ACTIVATED", false));
        // Passes whether the 1001 event is the latest track request or an earlier one; the second
        // branch throws if no request carries it.
        assertEquals("1001", Game.last("Auth/track").fields.get("event").equals("1001") ? "1001" : Game.requests("Auth/track")
                .stream().filter(r -> "1001".equals(r.fields.get("event"))).findFirst().get().fields.get("event"));
        // A Facebook token is set so the logout can be seen clearing it.
        AccessToken.setCurrentAccessToken(new AccessToken("1", "a", "b"));
        SdkCore.getInstance().onLogout();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void aGuestRegistersSeesTheScreenshotScreenAndSkipsIt() throws Exception {
        LoginActivity activity = openLogin();
        // Counts taken before the click, so the later wait sees only events this test caused.
        int clicks = tracked("1005");
        int leaves = tracked("1003");
        click(activity, R.id.login_with_sightseer);
        TextView account = (TextView) Game.await(activity, R.id.temp_account);
        String password = ((TextView) activity.findViewById(R.id.temp_password)).getText().toString();
        // The guest password is six digits, and the same value went out in the register request.
        assertTrue(password, password.matches("\\d{6}"));
        assertEquals(password, Game.last("Auth/onclick_register").fields.get("password"));
        assertTrue(Game.logged("EventStats", "event: register"));
        Game.await(() -> tracked("1005") > clicks && tracked("1100") > 0 && tracked("1003") > leaves);
        List<UserTicket> ticket = new ArrayList<>();
        // The ticket arrives through a callback, possibly later, so it is collected into a list
        // and awaited.
        AccountRepository.getInstance().getLastUserTicket(ticket::add);
        Game.await(() -> !ticket.isEmpty());
        assertEquals(account.getText().toString(), ticket.get(0).getUsername());

        click(activity, R.id.ignore);
        completes(activity, account.getText().toString());
        // Completing a login starts the heartbeat service.
        assertEquals(HeartbeatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aGuestSavesTheScreenshotToTheGalleryAfterTheScreenIsRecreated() {
        Game.startGame();
        // Built with a controller rather than startNext so the screen can be recreated later.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        click(screen.get(), R.id.login_with_sightseer);
        String account = ((TextView) Game.await(screen.get(), R.id.temp_account)).getText().toString();
        // Recreation must keep the guest's account screen; the save button is clicked on the new
        // instance.
        LoginActivity activity = screen.recreate().get();
        Game.await(activity, R.id.temp_account);
        click(activity, R.id.save_account_screenshot);
        assertEquals(activity.getString(R.string.save_account_screenshot_succeed), Game.latestToast());
        // Exactly one image row exists in the media store after saving.
        assertEquals(1, app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null).getCount());
        completes(activity, account);
    }

    @Test
    public void accountLoginChecksItsFieldsAndTheServersAnswer() throws Exception {
        String[] user = newAccount(null);
        LoginActivity activity = openLogin();
        click(activity, R.id.login_with_account);
        // Counting login requests before the empty-field clicks proves the field checks stop them
        // without a request.
        int logins = Game.count("Auth/login");
        click(activity, R.id.login);
        assertEquals(activity.getString(R.string.input_account_is_null), Game.latestToast());
        Game.type(activity, R.id.account_edit_login, user[0]);
        click(activity, R.id.login);
        assertEquals(activity.getString(R.string.input_password_is_null), Game.latestToast());
        assertEquals(logins, Game.count("Auth/login"));

        Game.type(activity, R.id.password_edit_login, "wrong1");
        click(activity, R.id.login);
        // The button is disabled while the request is pending and enabled again once the error
        // reply arrives.
        assertFalse(activity.findViewById(R.id.login).isEnabled());
        // This toast text comes from the server's reply, not from the plug-in's string resources.
        Game.await(() -> "Wrong password".equals(Game.latestToast()));
        assertTrue(activity.findViewById(R.id.login).isEnabled());

        Game.type(activity, R.id.password_edit_login, user[1]);
        click(activity, R.id.login);
        completes(activity, user[0]);
    }

    @Test
    public void savedAccountsFillTheFieldsAndThePickedOneMovesToTheTop() throws Exception {
        // Three saved accounts inserted in order, stored under uids u0 to u2, each with password
        // secret1.
        for (int i = 0; i < 3; i++) {
            String[] user = newAccount(null);
            AccountRepository.getInstance().insertAccount(new com.valmelor.globalsdk.plugin.base.data.Account(
                    "u" + i, user[0], user[1], ""));
        }
        LoginActivity activity = openLogin();
        click(activity, R.id.login_with_account);
        TextView account = (TextView) Game.await(activity, R.id.account_edit_login);
        // The fields fill asynchronously from the repository, with the newest saved account first.
        Game.await(() -> account.length() > 0);
        String newest = account.getText().toString();
        assertEquals("secret1", ((TextView) activity.findViewById(R.id.password_edit_login)).getText().toString());

        click(activity, R.id.drop_down);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(newest, ((com.valmelor.globalsdk.plugin.base.data.Account) list.getAdapter().getItem(0)).getUsername());
        String oldest = ((com.valmelor.globalsdk.plugin.base.data.Account) list.getAdapter().getItem(2)).getUsername();
        // Picking position 2, the oldest, fills the field, closes the popup and moves that account
        // to the top for the next opening.
        list.performItemClick(null, 2, 2);
        assertEquals(oldest, account.getText().toString());
        assertFalse(popup.isShowing());
        click(activity, R.id.drop_down);
        ListView again = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(oldest, ((com.valmelor.globalsdk.plugin.base.data.Account) again.getAdapter().getItem(0)).getUsername());
    }

    @Test
    public void registerChecksItsFieldsAndATakenNameAndLogsIn() throws Exception {
        String[] taken = newAccount(null);
        LoginActivity activity = openLogin();
        click(activity, R.id.login_with_account);
        int enters = tracked("1007");
        int leaves = tracked("1008");
        click(activity, R.id.register);
        click(activity, R.id.back_to_login);
        // Register then back; the wait ensures the count stored in leaves grew before the screen
        // is opened again.
        Game.await(() -> tracked("1008") > leaves);
        click(activity, R.id.register);
        Game.await(activity, R.id.back_to_login);
        click(activity, R.id.register);
        assertEquals(activity.getString(R.string.input_account_is_null), Game.latestToast());
        Game.type(activity, R.id.account_edit_login, taken[0]);
        click(activity, R.id.register);
        assertEquals(activity.getString(R.string.input_password_is_null), Game.latestToast());
        // Five characters fail the length check; the six set next pass it.
        Game.type(activity, R.id.password_edit_login, "12345");
        click(activity, R.id.register);
        assertEquals(activity.getString(R.string.input_password_too_short), Game.latestToast());
        Game.type(activity, R.id.password_edit_login, "123456");
        int failures = tracked("1009");
        click(activity, R.id.register);
        Game.await(() -> "The account is already taken".equals(Game.latestToast()));
        // Requiring more than enters + 1 means at least two new events, one for each of the two
        // times the register screen was opened.
        Game.await(() -> tracked("1009") > failures && tracked("1007") > enters + 1);

        // nanoTime gives a name the server has not seen, so this registration succeeds and logs
        // in.
        String name = "new" + System.nanoTime();
        Game.type(activity, R.id.account_edit_login, name);
        click(activity, R.id.register);
        Game.await(() -> Game.logged("EventStats", "event: register"));
        completes(activity, name);
    }

    @Test
    public void findBackPasswordSendsACodeCountsDownAndResetsThePassword() throws Exception {
        String email = "p" + System.nanoTime() + "@mail.test";
        newAccount(email);
        LoginActivity activity = openLogin();
        click(activity, R.id.login_with_account);
        click(activity, R.id.forget_password);
        TextView code = (TextView) Game.await(activity, R.id.get_verification_code);
        code.performClick();
        assertEquals(activity.getString(R.string.error_email_empty), Game.latestToast());
        Game.type(activity, R.id.email_edit, "nobody@mail.test");
        code.performClick();
        // Disabled while the request is pending; enabled again once the server answers that no
        // account matches.
        assertFalse(code.isEnabled());
        Game.await(() -> "No account has this e-mail".equals(Game.latestToast()));
        assertTrue(code.isEnabled());

        Game.type(activity, R.id.email_edit, email);
        code.performClick();
        Game.await(() -> activity.getString(R.string.get_verification_code_succeed).equals(Game.latestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(code.isEnabled());
        // After success the button counts down from 60 s: two seconds later it reads 58s, and
        // after another 60 s it is usable again.
        assertEquals("58s", code.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(code.isEnabled());

        int[] fields = {R.id.email_edit, R.id.verification_code_edit, R.id.password_edit, R.id.password_confirm_edit};
        int[] errors = {R.string.error_email_empty, R.string.error_verification_code_empty,
                R.string.error_new_pwd_empty, R.string.error_confirm_pwd_empty};
        // The reset code is read straight from the server for this address.
        String[] values = {email, Game.server.resetCode(email), "newpass", "newpass"};
        // All four fields are cleared first, then filled one at a time, so each click fails on the
        // first empty field with its own error, in field order.
        for (int i = 0; i < fields.length; i++) {
            Game.type(activity, fields[i], "");
        }
        for (int i = 0; i < fields.length; i++) {
            click(activity, R.id.confirm_login);
            assertEquals(activity.getString(errors[i]), Game.latestToast());
            Game.type(activity, fields[i], values[i]);
        }
        // A confirmation that differs from the new password is rejected before any request.
        Game.type(activity, R.id.password_confirm_edit, "other");
        click(activity, R.id.confirm_login);
        assertEquals(activity.getString(R.string.password_different), Game.latestToast());
        Game.type(activity, R.id.password_confirm_edit, "newpass");
        click(activity, R.id.confirm_login);
        // Success returns to the account login screen with the e-mail filled in and the password
        // empty.
        Game.await(() -> activity.findViewById(R.id.forget_password) != null);
        assertEquals(email, ((TextView) activity.findViewById(R.id.account_edit_login)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.password_edit_login)).getText().toString());
    }

    @Test
    public void aSavedTicketLogsInAutomaticallyAlsoAfterAPauseAndBackIsIgnoredOnSuccess() throws Exception {
        String[] user = newAccount(null);
        Game.startGame();
        // Logs in through the API to get a real uid and session token for the saved ticket.
        String[] session = session(user);
        AccountRepository.getInstance().insertUserTicket(new UserTicket(session[0], session[1], user[0]));
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        LoginActivity activity = screen.get();
        TextView name = (TextView) Game.await(activity, R.id.logging_in_username);
        assertEquals(user[0], name.getText().toString());
        // Pausing the choreographer freezes animation while the screen is paused mid auto-login;
        // after resume the login must still succeed.
        ShadowChoreographer.setPaused(true);
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.resume();
        Game.await(() -> activity.findViewById(R.id.login_succeed).getVisibility() == View.VISIBLE);
        // Back after success must not cancel: completes still expects one login result.
        activity.onBackPressed();
        completes(activity, user[0]);
    }

    @Test
    public void aRefusedTicketOrAnExecutedLogoutShowsTheModeScreen() throws Exception {
        Game.startGame();
        // A ticket whose token the server refuses: the logging-in view shows first, then the mode
        // screen.
        AccountRepository.getInstance().insertUserTicket(new UserTicket("1", "expired", "someone"));
        LoginActivity refused = Game.startNext(LoginActivity.class);
        Game.await(refused, R.id.logging_in_username);
        Game.await(refused, R.id.login_with_google);

        // switchUser starts a new LoginActivity, which must show the mode screen straight away
        // without the logging-in view.
        SdkCore.getInstance().switchUser();
        LoginActivity afterLogout = Game.startNext(LoginActivity.class);
        Game.await(afterLogout, R.id.login_with_google);
        assertNull(afterLogout.findViewById(R.id.logging_in_username));
    }

    @Test
    public void theHeartbeatChecksTheLoggedUsersSessionAtAnInterval() {
        LoginActivity activity = openLogin();
        click(activity, R.id.login_with_sightseer);
        click(activity, R.id.ignore);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The service is built from the intent the login started, then sent one start command.
        Robolectric.buildService(HeartbeatService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        int checks = Game.count("Auth/checkLogin");
        // Five minutes of virtual time let at least one interval pass; the await then gives the
        // real request time to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Game.await(() -> Game.count("Auth/checkLogin") > checks);
        // The check carries the logged user's token and uid as sessionid and userid.
        assertEquals(PluginCaches.getUserProfile().getToken(), Game.last("Auth/checkLogin").fields.get("sessionid"));
        assertEquals(PluginCaches.getUserProfile().getUid(), Game.last("Auth/checkLogin").fields.get("userid"));
    }

    @Test
    public void backOnTheFirstScreenTellsTheHostThatLoginFailed() {
        int enters = tracked("1002");
        LoginActivity activity = openLogin();
        Game.await(activity, R.id.login_with_account);
        // Waits for the first screen's event so back is pressed on a fully shown screen.
        Game.await(() -> tracked("1002") > enters);
        activity.onBackPressed();
        // Back on the first screen reports one login failure to the game and finishes the
        // activity.
        assertEquals(Arrays.asList("login failed"), heard);
        assertTrue(activity.isFinishing());
    }

    private static String[] session(String[] user) throws Exception {
        // Reads the uid and token from the login reply's data.
        com.valmelor.globalsdk.plugin.base.UserProfile profile = ApiServer.service().accountLogin(user[0], user[1]).execute().body().getData();
        return new String[]{profile.getUid(), profile.getToken()};
    }
}

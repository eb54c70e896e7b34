/*
 * Robolectric tests that log in as a guest, then find the floating ball among the views the shadow
 * WindowManager holds and check its placement, half-hidden idle state, panel, drag snapping and
 * lifecycle. loggedIn drives the shared flow: start the game, open the LoginActivity it requested,
 * wait for the plug-in's own floater config, overwrite it with the test's config (null for the
 * default), then finish the guest login. The ball and panel are looked up afresh on each call
 * rather than kept in fields, so each lookup reflects what is attached at that moment. Time moves
 * only through idle, which advances the main looper's virtual clock.
 */
package com.valmelor.globalsdk.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.valmelor.globalsdk.internal.SdkCore;
import com.valmelor.globalsdk.plugin.base.PluginCaches;
import com.valmelor.globalsdk.plugin.base.util.DensityUtils;
import com.valmelor.globalsdk.plugin.login.LoginActivity;
import com.valmelor.globalsdk.plugin.login.R;
import com.valmelor.globalsdk.plugin.login.floater.FloaterImpl;
import com.valmelor.globalsdk.plugin.login.floater.FloaterView;
import com.valmelor.globalsdk.plugin.login.internal.FloaterConfig;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The floating ball that the login registers with the host, over the game's activity.
 */
@RunWith(RobolectricTestRunner.class)
public class FloaterTest {

    /**
     * Set by loggedIn; windows() reads the window manager from this activity, so loggedIn must run
     * before any lookup.
     */
    private Activity game;
    /**
     * Measured after login so that placement checks compare against the display the ball is shown
     * on: width from the resources' display metrics, height from the default display.
     */
    private int screenWidth;
    private int screenHeight;

    @BeforeClass
    public static void server() throws Exception {
        // Game.startServer returns early when a server is already running, so every test class in
        // the JVM shares one server.
        Game.startServer();
    }

    /** The game starts, the player logs in as a guest; the host shows the registered floater. */
    private FloaterView loggedIn(FloaterConfig config) {
        game = Game.startGame();
        LoginActivity login = Game.startNext(LoginActivity.class);
        // Waits for the plug-in's own config fetch first, so that fetch cannot land later and
        // overwrite the config set on the next line.
        Game.await(() -> FloaterImpl.getCachedFloaterConfig() != null);
        FloaterImpl.cacheFloaterConfig(config);
        Game.await(login, R.id.login_with_sightseer).performClick();
        Game.await(login, R.id.ignore).performClick();
        // Two seconds of virtual time let the login success step run to its end, which the
        // finishing check below relies on.
        idle(2000);
        assertTrue(login.isFinishing());
        screenWidth = game.getResources().getDisplayMetrics().widthPixels;
        screenHeight = ((WindowManager) game.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        return ball();
    }

    private List<View> windows() {
        // The shadow of the activity's window manager lists the views currently added through it,
        // which is where the ball and its panel live.
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Activity.WINDOW_SERVICE))).getViews();
    }

    private FloaterView ball() {
        for (View view : windows()) {
            if (view instanceof FloaterView) {
                return (FloaterView) view;
            }
        }
        // null when no ball is attached; the lifecycle test relies on this after logout and exit.
        return null;
    }

    private View panel() {
        for (View view : windows()) {
            // The panel has no class of its own to match on, so it is recognised by containing the
            // website entry.
            if (view.findViewById(R.id.expand_website) != null) {
                return view;
            }
        }
        return null;
    }

    private static WindowManager.LayoutParams params(View view) {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    private static void idle(long millis) {
        // Advances the main looper's virtual clock and runs every task due within that span; no
        // real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; with no offset set, the given x and y
        // also serve as the raw coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Lets 10 ms pass so anything posted by the touch runs before the next event is sent.
        idle(10);
    }

    private static void tap(View view) {
        // A down and up at the same point with no move, which the ball handles as a tap rather
        // than a drag.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
    }

    @Test
    public void theBallShowsAtTheConfiguredPlaceHalfHidesAndComesBackOnTouch() {
        FloaterView ball = loggedIn(null);
        assertNotNull(ball);
        assertEquals(0, params(ball).x);
        // The default config puts the ball at the left edge with y = screenHeight / 2 - 24 dp; on
        // a 1280 px tall screen at density 2 that is 640 - 48 = 592.
        assertEquals(screenHeight / 2 - DensityUtils.dip2px(24), params(ball).y);
        idle(2000);
        // After 2 s idle the ball slides left until only 12 dp stays visible: translationX =
        // -(width - 12 dp), so a 96 px ball at density 2 gives -(96 - 24) = -72, and its alpha
        // drops to 0.3.
        assertEquals(-(ball.getWidth() - DensityUtils.dip2px(12)), (int) ball.getTranslationX());
        assertEquals(0.3f, ball.getAlpha(), 0.01f);
        // A single down, with no up, is enough to bring the ball fully back and opaque.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(0, (int) ball.getTranslationX());
        assertEquals(1f, ball.getAlpha(), 0.01f);
    }

    @Test
    public void aTapOpensThePanelWhoseEntriesCloseItAndSendTheirIntents() {
        FloaterView ball = loggedIn(null);
        String uid = PluginCaches.getUserProfile().getUid();
        int[] entries = {R.id.expand_user_center, R.id.expand_website, R.id.expand_fb_page, R.id.expand_messenger};
        // Expected targets in entry order; the first is compared by component class name, the rest
        // by the intent's data, and three of them embed the logged-in uid.
        String[] targets = {"com.valmelor.globalsdk.plugin.center.UserCenterActivity", Game.server.url() + "site",
                "https://www.facebook.com/game" + uid, "fb-messenger://user/" + uid};
        // Drops the activities started during login so that getNextStartedActivity returns only
        // what the panel entries start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int i = 0; i < entries.length; i++) {
            tap(ball);
            View panel = panel();
            assertNotNull(panel);
            // The badge must be showing each time the panel opens for this guest account.
            assertEquals(View.VISIBLE, panel.findViewById(R.id.unbind_fb_badge).getVisibility());
            panel.findViewById(entries[i]).performClick();
            // Each entry closes the panel, so the next loop pass has to tap the ball again to
            // reopen it.
            assertNull(panel());
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(targets[i], i == 0 ? sent.getComponent().getClassName() : sent.getDataString());
        }
        tap(ball);
        assertNotNull(panel());
        // Without a click, an open panel removes itself within 2.1 s.
        idle(2100);
        assertNull(panel());
    }

    @Test
    public void withoutAMessengerAppThePluginsHintToasts() {
        FloaterView ball = loggedIn(null);
        // With activity checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, which leaves the messenger entry with nothing to open; the
        // plug-in answers with its install hint toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(ball);
        panel().findViewById(R.id.expand_messenger).performClick();
        assertEquals(game.getString(R.string.floater_hint_install_messenger), Game.latestToast());
    }

    @Test
    public void aDragMovesTheWindowAndTheReleaseSnapsToTheNearerEdge() {
        FloaterView ball = loggedIn(null);
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // The move is given in raw screen coordinates and the window centres on the finger: x =
        // rawX - width / 2, e.g. 720 * 3 / 4 - 96 / 2 = 492.
        ball.dispatchTouchEvent(obtainRaw(MotionEvent.ACTION_MOVE, screenWidth * 3 / 4, 300));
        assertEquals(screenWidth * 3 / 4 - ball.getWidth() / 2, params(ball).x);
        assertEquals(300 - ball.getHeight() / 2, params(ball).y);
        ball.dispatchTouchEvent(obtainRaw(MotionEvent.ACTION_UP, screenWidth * 3 / 4, 300));
        // 300 ms lets the snap run; three quarters of the width is nearer the right edge, so x
        // ends at screenWidth - width.
        idle(300);
        assertEquals(screenWidth - ball.getWidth(), params(ball).x);
        idle(2000);
        // On the right edge the half-hide moves the ball right instead, by the same width - 12 dp.
        assertEquals(ball.getWidth() - DensityUtils.dip2px(12), (int) ball.getTranslationX());
    }

    /**
     * Builds the event without dispatching it or idling, so the test can check the position
     * between the move and the release.
     */
    private static MotionEvent obtainRaw(int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, rawX, rawY, 0);
    }

    @Test
    public void aServerConfigPlacesTheBallOnTheRightAtItsHeight() {
        FloaterConfig config = new FloaterConfig();
        // With gravity 2 the assertions below expect the ball at x = screenWidth, and percent sets
        // its height.
        config.setGravity(2);
        config.setPercent(30);
        FloaterView ball = loggedIn(config);
        assertEquals(screenWidth, params(ball).x);
        // y = (int) (screenHeight * 0.3) - 24 dp; on a 1280 px screen that is 384, minus 48 at
        // density 2, giving 336.
        assertEquals((int) (screenHeight * 0.3f) - DensityUtils.dip2px(24), params(ball).y);
        idle(2000);
        assertEquals(ball.getWidth() - DensityUtils.dip2px(12), (int) ball.getTranslationX());
    }

    @Test
    public void resumeRecreatesAHiddenWindowLogoutHidesTheBallAndExitDestroysIt() {
        FloaterView ball = loggedIn(null);
        Object attachInfo = ReflectionHelpers.getField(ball, "mAttachInfo");
        // Marks the ball's window as gone through the view's private attach info, the state
        // onResume is expected to detect.
        ReflectionHelpers.setField(attachInfo, "mWindowVisibility", View.GONE);
        // onResume must notice the hidden window and attach a new ball view in its place, hence
        // the assertNotSame below.
        SdkCore.getInstance().onResume();
        idle(500);
        assertNotSame(ball, ball());
        assertNotNull(ball());

        // Logout removes the ball but keeps the FloaterImpl instance; exit then replaces that
        // singleton and leaves the SDK logged out.
        SdkCore.getInstance().onLogout();
        assertNull(ball());
        FloaterImpl before = FloaterImpl.getInstance();
        SdkCore.getInstance().onExitGame();
        assertNull(ball());
        assertNotSame(before, FloaterImpl.getInstance());
        assertFalse(SdkCore.getInstance().isLoggedIn());
    }
}

package com.valmelor.globalsdk.sample;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.virtualapk.PluginManager;
import com.valmelor.globalsdk.UserToken;
import com.valmelor.globalsdk.internal.CallbackDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.GameServer;

/**
 * Test helpers: the server stand-in on the port that the SDK is pointed at, and waiting for the
 * replies that arrive on the main thread.
 */
final class Game {

    static GameServer server;

    private Game() {
    }

    /** Starts the server stand-in (with the built plug-in APKs) unless it runs already. */
    static GameServer startServer() throws Exception {
        if (server == null) {
            server = new GameServer(Integer.getInteger("test.server.port"), new File("target/plugins"), 1).start();
        }
        return server;
    }

    static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 20 s. */
    static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                List<GameServer.Request> got = server == null ? new ArrayList<>() : server.requests();
                throw new AssertionError("timed out; the server got last " + got.subList(Math.max(0, got.size() - 5), got.size()));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until both plug-ins are loaded as PluginLoader loads them. */
    static void awaitPlugins() {
        await(() -> PluginManager.getInstance(RuntimeEnvironment.getApplication())
                .getLoadedPlugin("com.valmelor.globalsdk.plugin.login") != null);
    }

    /** The game's activity, created as Android creates it. */
    static Activity startGame() {
        awaitPlugins();
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Starts the activity that the app asked for last (as Android would). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static View await(Activity activity, int id) {
        await(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        return activity.findViewById(id);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ShadowToast.getTextOfLatestToast();
    }

    /** Registers the game's callback anew: what it hears, one line a result. */
    static List<String> hearGame() {
        List<String> heard = new ArrayList<>();
        CallbackDispatcher.setCallback(new CallbackDispatcher.Callback() {
            public void onLoginSucceed(UserToken userToken) { heard.add("login " + userToken.getUid()); }
            public void onLoginFailed() { heard.add("login failed"); }
            public void onLogout() { heard.add("logout"); }
            public void onPurchaseSucceed() { heard.add("paid"); }
            public void onPurchaseFailed(String msg) { heard.add("unpaid: " + msg); }
            public void onExitGame() { heard.add("exit"); }
        });
        return heard;
    }

    static int count(String path) {
        return requests(path).size();
    }

    static GameServer.Request last(String path) {
        List<GameServer.Request> found = requests(path);
        return found.get(found.size() - 1);
    }

    static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    /** The requests that reached the server for this path, oldest first. */
    static List<GameServer.Request> requests(String path) {
        List<GameServer.Request> found = new ArrayList<>();
        for (GameServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

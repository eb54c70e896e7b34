/*
 * Runs the sample end to end as one narrated test: start the test server, wait for the plug-ins
 * and their floater-config request, create GameActivity, open the LoginActivity it requested, draw
 * a screenshot of it over the game, and finish a guest login. Each stage prints a [run] line
 * through step, and the order matters because each stage waits for what the one before it started.
 * This class starts the server in @BeforeClass and also stops it in @AfterClass.
 */
package com.valmelor.globalsdk.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.didi.virtualapk.PluginManager;
import com.valmelor.globalsdk.internal.SdkConfig;
import com.valmelor.globalsdk.plugin.login.LoginActivity;
import com.valmelor.globalsdk.plugin.login.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start (README): the server stand-in on this machine, then the sample game as
 * Android would run it under Robolectric. Prints each step and writes target/screenshots/sample.png.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {

    @BeforeClass
    public static void startServer() throws Exception {
        // started before the game's application, whose SDK asks the server for plug-in updates
        step("server stand-in listening at " + Game.startServer().url());
    }

    @AfterClass
    public static void stopServer() {
        Game.stopServer();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric has already created GameApplication by now, so SDK initialisation ran before
        // this line.
        step("GameApplication created: SDK initialised for app id " + SdkConfig.getAppId());

        Game.awaitPlugins();
        // Waits until the server has logged at least one floater-location request, the config
        // fetch that the next step line reports.
        Game.await(() -> !Game.requests("Auth/floatLocation").isEmpty());
        step("plug-ins loaded by PluginLoader: base " + loaded("base") + ", login " + loaded("login")
                + "; PluginLoginInitiator fetched the floater config");

        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // GameActivity's onCreate called login(), which started an activity; this reads that
        // intent without launching anything.
        Intent next = shadowOf(app).getNextStartedActivity();
        step("GameActivity created; login() asked for " + next.getComponent().getClassName());

        // Launches LoginActivity from that same intent, as Android would.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        Game.await(login, R.id.login_with_google);
        step("LoginActivity shows the mode screen");
        File png = screenshot(game, login);
        step("screenshot written to " + png.getPath());

        login.findViewById(R.id.login_with_sightseer).performClick();
        Game.await(login, R.id.ignore);
        step("guest registered as " + ((android.widget.TextView) login.findViewById(R.id.temp_account)).getText());
        login.findViewById(R.id.ignore).performClick();
        // Two seconds of virtual time let the login screen finish after the skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(login.isFinishing());
        step("login completed; the game's callback printed the result above");
    }

    private static boolean loaded(String name) {
        // Plug-ins are looked up by their full package name, built from the short name passed in.
        return PluginManager.getInstance(RuntimeEnvironment.getApplication())
                .getLoadedPlugin("com.valmelor.globalsdk.plugin." + name) != null;
    }

    private static File screenshot(Activity game, Activity dialog) throws Exception {
        View back = game.getWindow().getDecorView();
        View front = dialog.getWindow().getDecorView();
        // The bitmap has the game window's size; the login window is drawn centred on top of it.
        Bitmap bitmap = Bitmap.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        back.draw(canvas);
        // Dims the game layer like a dialog scrim: alpha 0x99 is 153 of 255, about 60% opacity.
        canvas.drawARGB(0x99, 0, 0, 0);
        // Centres the front window: offset = (back - front) / 2, e.g. (720 - 600) / 2 = 60 px
        // across.
        canvas.translate((back.getWidth() - front.getWidth()) / 2f, (back.getHeight() - front.getHeight()) / 2f);
        front.draw(canvas);
        File png = new File("target/screenshots/sample.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Pins the screenshot width this Robolectric setup is expected to produce.
        assertEquals(720, bitmap.getWidth());
        return png;
    }

    private static void step(String line) {
        System.out.println("[run] " + line);
    }
}

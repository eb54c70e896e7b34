/*
 * Replaces the shared server with one that refuses the plug-in update call and checks three
 * outcomes: loading falls back to the bundled plug-ins, a broken base plug-in keeps the others
 * from reloading, and a refused crash upload leaves the log file in place. The dispatcher reads
 * the static mode field, which one test switches and restores. It counts crash uploads in
 * crashReports. Each test drives PluginLoader.loadPlugins or CrashLogReporter.report, then
 * inspects VirtualApk's PluginManager, the app's plugin directory or the Robolectric log.
 */
package com.valmelor.globalsdk.sample;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.valmelor.globalsdk.internal.PluginLoader;
import com.valmelor.globalsdk.proguard.crash.CrashLogReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * A failing server: PluginLoader loads the plug-ins bundled in the game's assets.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginFallbackTest {

    private static MockWebServer server;
    /** What the plug-in update call answers: an HTTP 500, a code other than 0, or no answer. */
    private static volatile String mode = "500";
    /**
     * Counts every request ending in Auth/crash, whatever answer it then gets.
     */
    private static final AtomicInteger crashReports = new AtomicInteger();
    private static final String LOGIN = "com.valmelor.globalsdk.plugin.login";

    @BeforeClass
    public static void failingServer() throws Exception {
        // Stopping the shared server first lets this one bind the same test.server.port.
        Game.stopServer();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith("Auth/crash")) {
                    crashReports.incrementAndGet();
                }
                // Every call except the update check gets a 500, crash uploads included. The
                // update check also gets a 500 while mode is 500.
                if (!request.getPath().endsWith("Auth/update_plugins_v2") || mode.equals("500")) {
                    return new MockResponse().setResponseCode(500);
                }
                if (mode.equals("code")) {
                    return new MockResponse().setBody("{\"code\":1,\"msg\":\"busy\"}");
                }
                // Mode none: the connection drops before any response, so the update call gets no
                // answer at all.
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
            }
        });
        server.start(Integer.getInteger("test.server.port"));
    }

    @AfterClass
    public static void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void anHttpErrorLoadsTheBundledPlugins() {
        Game.awaitPlugins();
        assertNotNull(manager().getLoadedPlugin("com.valmelor.globalsdk.plugin.base"));
        // After the fallback the test expects both base.apk and login.apk as files in this app
        // directory.
        File dir = RuntimeEnvironment.getApplication().getDir("plugins-1.0.0", 0);
        assertTrue(new File(dir, "base.apk").isFile() && new File(dir, "login.apk").isFile());
    }

    @Test
    public void aCodeOtherThanZeroOrNoAnswerLoadsTheBundledPlugins() {
        Game.awaitPlugins();
        try {
            for (String failure : new String[]{"code", "none"}) {
                // A different LoadedPlugin instance for login shows the loader ran again after
                // this failure. The finally block restores 500 so later tests see the HTTP error
                // again.
                LoadedPlugin before = manager().getLoadedPlugin(LOGIN);
                mode = failure;
                PluginLoader.loadPlugins(RuntimeEnvironment.getApplication());
                Game.await(() -> manager().getLoadedPlugin(LOGIN) != before);
            }
        } finally {
            mode = "500";
        }
    }

    @Test
    public void aFailingBasePluginStopsTheOthers() throws Exception {
        Game.awaitPlugins();
        LoadedPlugin before = manager().getLoadedPlugin(LOGIN);
        File dir = RuntimeEnvironment.getApplication().getDir("plugins-1.0.0", 0);
        // Overwriting base.apk with bytes that are not an APK makes the base plug-in fail on the
        // next load.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "base.apk"))) {
            out.write("not an apk".getBytes());
        }
        PluginLoader.loadPlugins(RuntimeEnvironment.getApplication());
        Game.await(() -> ShadowLog.getLogsForTag("PluginLoader").stream().anyMatch(l -> l.msg.equals("load plugin:base error.")));
        // The unchanged login instance shows that no other plug-in was reloaded once base failed.
        assertSame(before, manager().getLoadedPlugin(LOGIN));
    }

    @Test
    public void aCrashLogThatTheServerRefusesStaysForALaterReport() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "xkglobalsdk_crash");
        dir.mkdirs();
        File log = new File(dir, "crash-1.log");
        Files.write(log.toPath(), "boom".getBytes());
        CrashLogReporter.report(RuntimeEnvironment.getApplication());
        // The dispatcher answers the upload with a 500. The extra 300 ms gives the reporter time
        // to handle that answer before the file is checked to still exist.
        Game.await(() -> crashReports.get() == 1);
        Thread.sleep(300);
        assertTrue(log.exists());
    }

    /**
     * VirtualApk's plug-in manager for the Robolectric application, which holds the loaded
     * plug-ins.
     */
    private static PluginManager manager() {
        return PluginManager.getInstance(RuntimeEnvironment.getApplication());
    }
}

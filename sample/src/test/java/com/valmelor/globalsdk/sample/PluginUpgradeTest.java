/*
 * Builds a version-2 login plug-in APK with aapt2 and keeps its bytes both before and after
 * signing it with jarsigner. A replacement server serves those bytes and also answers the update
 * check. The dispatcher shares two counters with the tests: updateChecks decides what each request
 * gets, and baseDownloads records every base.apk request. On the first check base is offered at
 * version 2 with a download that returns 404, and login is served unsigned. On later checks base
 * is offered at version 1 and login is served signed.
 */
package com.valmelor.globalsdk.sample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.didi.virtualapk.PluginManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server has a newer login plug-in (version 2). For the first game started (the tests run in
 * name order) it is unsigned and a newer base fails to download; then base is the bundled version
 * and login is signed with the bundled plug-ins' key.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PluginUpgradeTest {

    private static MockWebServer server;
    private static final AtomicInteger baseDownloads = new AtomicInteger();
    private static final AtomicInteger updateChecks = new AtomicInteger();
    private static byte[] newerLogin;
    private static byte[] signedNewerLogin;

    @BeforeClass
    public static void serverWithNewerLogin() throws Exception {
        // The temporary directory holds the manifest and the linked APK. The manifest sets only
        // the package, versionCode 2, a version name and the application class.
        File dir = Files.createTempDirectory("plugin").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.valmelor.globalsdk.plugin.login\" android:versionCode=\"2\" android:versionName=\"1.0.1\">"
                + "<application android:name=\"com.valmelor.globalsdk.plugin.login.PluginLoginInitiator\"/></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "login.apk");
        // aapt2 link takes the framework resources through -I; a non-zero exit code fails the
        // class setup.
        Process aapt = new ProcessBuilder("aapt2", "link", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "--manifest", manifest.getPath(), "-o", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        // The unsigned bytes are read before jarsigner runs, because jarsigner signs the file in
        // place and the same path is read again afterwards.
        newerLogin = Files.readAllBytes(apk.toPath());
        Process jarsigner = new ProcessBuilder("jarsigner", "-keystore", "target/plugin-key.p12", "-storepass", "plugin-key",
                apk.getPath(), "plugin").inheritIO().start();
        assertEquals(0, jarsigner.waitFor());
        signedNewerLogin = Files.readAllBytes(apk.toPath());

        Game.stopServer();
        server = new MockWebServer();
        // Download URLs point back at this server's own port, so the APK requests reach this same
        // dispatcher.
        final String url = "http://127.0.0.1:" + Integer.getInteger("test.server.port") + "/";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // For APK requests, first is true while exactly one update check has been
                // answered, that is, during the first game's downloads. For an update check it is
                // recomputed after the increment. Example: the first check raises updateChecks to
                // 1 and offers base version 2, and the following login.apk request gets the
                // unsigned bytes.
                boolean first = updateChecks.get() == 1;
                if (request.getPath().equals("/login.apk")) {
                    return new MockResponse().setBody(new Buffer().write(first ? newerLogin : signedNewerLogin));
                }
                if (request.getPath().equals("/base.apk")) {
                    baseDownloads.incrementAndGet();
                    // Every base download fails with 404, so baseDownloads counts attempts and
                    // base keeps the copy already in place.
                    return new MockResponse().setResponseCode(404);
                }
                if (request.getPath().endsWith("update_plugins_v2")) {
                    first = updateChecks.incrementAndGet() == 1;
                }
                // Only the update check gets a plug-in list; every other call gets code 0 with
                // null data.
                String data = request.getPath().endsWith("update_plugins_v2")
                        ? "[{\"name\":\"base\",\"versionCode\":" + (first ? 2 : 1) + ",\"url\":\"" + url + "base.apk\"},"
                        + "{\"name\":\"login\",\"versionCode\":2,\"url\":\"" + url + "login.apk\"}]" : "null";
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
            }
        });
        server.start(Integer.getInteger("test.server.port"));
    }

    @AfterClass
    public static void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void aFailedDownloadOrAnUnsignedVersionLeavesTheBundledPluginLoaded() throws Exception {
        Game.awaitPlugins();
        File dir = RuntimeEnvironment.getApplication().getDir("plugins-1.0.0", 0);
        // Exactly one base download attempt is expected: the failed one from the first check's
        // offer of version 2.
        assertEquals(1, baseDownloads.get());
        assertNotNull(PluginManager.getInstance(RuntimeEnvironment.getApplication())
                .getLoadedPlugin("com.valmelor.globalsdk.plugin.base"));
        // The unsigned newer login was fetched but not kept: login.apk differs from it and no
        // login.downloading file remains.
        assertFalse(Arrays.equals(newerLogin, Files.readAllBytes(new File(dir, "login.apk").toPath())));
        assertFalse(new File(dir, "login.downloading").exists());
        assertTrue(new File(dir, "base.apk").isFile());
    }

    @Test
    public void aSignedNewerVersionIsDownloadedRenamedAndLoadedAndTheSameVersionIsNot() throws Exception {
        Game.awaitPlugins();
        File dir = RuntimeEnvironment.getApplication().getDir("plugins-1.0.0", 0);
        // Running second by name order, this game sees the later check, which offers base at
        // version 1 and a signed login. login.apk now holds the signed bytes, and baseDownloads is
        // still 1, so base was not requested again.
        assertArrayEquals(signedNewerLogin, Files.readAllBytes(new File(dir, "login.apk").toPath()));
        assertFalse(new File(dir, "login.downloading").exists());
        assertTrue(new File(dir, "base.apk").isFile());
        assertEquals(1, baseDownloads.get());
    }
}

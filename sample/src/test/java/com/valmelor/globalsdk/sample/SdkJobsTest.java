/*
 * Exercises SdkCore's public jobs as a game would call them, against the test server started once
 * for the class. Before each test it takes the Robolectric application, the SdkCore singleton and
 * the list from Game.hearGame, which collects the game callback's messages. Most checks read what
 * the server recorded through Game.count, Game.last and Game.requests. They capture a count first
 * and then await a higher one, so requests from earlier tests cannot satisfy them. Tests that
 * change the server's ad platform set it back to 1 in a finally block.
 */
package com.valmelor.globalsdk.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;

import com.valmelor.globalsdk.PurchaseParams;
import com.valmelor.globalsdk.RoleInfo;
import com.valmelor.globalsdk.UserToken;
import com.valmelor.globalsdk.internal.PurchaseParamsSerializer;
import com.valmelor.globalsdk.internal.SdkConfig;
import com.valmelor.globalsdk.internal.SdkCore;
import com.valmelor.globalsdk.internal.floater.Floater;
import com.valmelor.globalsdk.plugin.base.HeartbeatService;
import com.valmelor.globalsdk.plugin.login.LoginActivity;
import com.valmelor.globalsdk.plugin.pay.PayActivity;
import com.valmelor.globalsdk.proguard.crash.CrashHandler;
import com.valmelor.globalsdk.proguard.crash.CrashLogReporter;
import com.valmelor.globalsdk.util.AdvertisingIdClient;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's jobs, as the sample game calls them, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    /**
     * Messages heard by the game callback, in order; several tests compare the whole list.
     */
    private List<String> heard;
    private Application app;
    private SdkCore core;

    @BeforeClass
    public static void server() throws Exception {
        Game.startServer();
    }

    @Before
    public void gameCallback() {
        app = RuntimeEnvironment.getApplication();
        core = SdkCore.getInstance();
        heard = Game.hearGame();
    }

    private Activity startGame() {
        Activity game = Game.startGame();
        // Clears the launches made while starting the game, so a later getNextStartedActivity
        // returns the first activity the test itself caused, such as the share chooser or
        // LoginActivity.
        shadowOf(app).clearNextStartedActivities();
        return game;
    }

    @Test
    public void initializeReadsTheConfigInstallsTheCrashHandlerAndStartsStatsAdsAndActivation() {
        // App id, key and debug flag come from the sample game's configuration read during
        // initialization; no test here sets them.
        assertEquals(1001, SdkConfig.getAppId());
        assertEquals("sample-app-key", SdkConfig.getAppKey());
        assertTrue(SdkConfig.debugEnabled);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(Game.logged("EventStats", "initialize"));
        Game.await(() -> Game.logged("AdLoaderManager", "All AdLoader init success."));
        // Activation is sent again when a game activity starts. The count taken before startGame
        // separates the new request from earlier ones.
        int activations = Game.count("Auth/activate");
        startGame();
        Game.await(() -> Game.count("Auth/activate") > activations);
    }

    @Test
    public void anUncaughtExceptionIsLoggedWithTheUserHandedOnAndReportedLater() throws Exception {
        // A logged-in user gives the crash log its uid line, 777 here.
        core.onLoginSucceed(new UserToken("777", "token"));
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The recording handler is set before CrashHandler.install, so CrashHandler takes it as
        // the previous handler. handedOn then holds boom only if CrashHandler passes the exception
        // on. The finally block restores the runner's handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        RuntimeException boom = new RuntimeException("boom");
        try {
            CrashHandler.install(app);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.singletonList(boom), handedOn);
        // The crash log is written under the app's files directory in xkglobalsdk_crash, and
        // exactly one file is expected there.
        File[] logs = new File(app.getFilesDir(), "xkglobalsdk_crash").listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        // OS Version and Model are matched only by their labels, since their values come from the
        // Robolectric device.
        for (String line : new String[]{"Logged Uid: 777", "App Version: 1.0-1", "SDK Version: 1-1.0.0",
                "OS Version: ", "Model: ", "java.lang.RuntimeException: boom"}) {
            assertTrue(line, log.contains(line));
        }
        int reports = Game.count("Auth/crash");
        CrashLogReporter.report(app);
        // This server accepts the upload, so the log file disappears after the report. The request
        // at index reports is the first crash upload after this test's count, and its crash_log
        // field carries the exception text.
        Game.await(() -> !logs[0].exists());
        assertTrue(Game.requests("Auth/crash").get(reports).fields.get("crash_log").contains("boom"));
    }

    @Test
    public void aRewardedAdOnFacebook() {
        rewardedAd(1);
    }

    @Test
    public void aRewardedAdOnGoogle() {
        rewardedAd(2);
    }

    /**
     * Shared by the two rewarded-ad tests. Only with platform 2 is the placement loading line
     * expected in the Ads log. The platform is reset to 1 because the server outlives the test.
     */
    private void rewardedAd(int platform) {
        Game.server.setAdPlatform(platform);
        try {
            // No rewarded ad is ready before a game activity starts; after startGame the test
            // awaits one.
            assertFalse(core.isRewardAdReady());
            startGame();
            Game.await(() -> core.isRewardAdReady());
            assertEquals(platform == 2, Game.logged("Ads", "Loading rewarded video ad unit placement-rewardVideo"));
            // Counts are taken before the show, so each await below needs a new show, click,
            // completed-show and config request.
            int shows = Game.count("Advert/show");
            int clicks = Game.count("Advert/click");
            int completed = Game.count("Advert/succ_show");
            int configs = Game.count("Advert/getAdvert");
            boolean[] rewarded = new boolean[1];
            // The reward callback is expected to run before showRewardAd returns, so rewarded[0]
            // is checked at once.
            core.showRewardAd(() -> rewarded[0] = true);
            assertTrue(rewarded[0]);
            Game.await(() -> Game.count("Advert/show") > shows && Game.count("Advert/click") > clicks
                    && Game.count("Advert/succ_show") > completed && Game.count("Advert/getAdvert") > configs);
            // adwords_id echoes the platform number, 1 or 2.
            assertEquals(String.valueOf(platform), Game.last("Advert/show").fields.get("adwords_id"));
            assertEquals("rewardVideo", Game.last("Advert/click").fields.get("adtype_alias"));
            // After the show another ad must become ready.
            Game.await(() -> core.isRewardAdReady());
        } finally {
            Game.server.setAdPlatform(1);
        }
    }

    @Test
    public void aRewardedAdOnAnUnknownPlatformIsNeverReadyNorShown() {
        Game.server.setAdPlatform(3);
        try {
            int configs = Game.count("Advert/getAdvert");
            startGame();
            Game.await(() -> Game.count("Advert/getAdvert") > configs);
            // Once the config has been requested, another 500 ms gives its reply time to be
            // handled. The ad must still not be ready, and showRewardAd must not call the reward
            // callback.
            long replied = System.currentTimeMillis() + 500;
            Game.await(() -> System.currentTimeMillis() > replied);
            assertFalse(core.isRewardAdReady());
            core.showRewardAd(() -> fail("rewarded"));
        } finally {
            Game.server.setAdPlatform(1);
        }
    }

    @Test
    public void roleInfoIsPostedAndLevelAndTutorialAreRecorded() {
        int roles = Game.count("Index/updateGameRole");
        // Each role field arrives as a string form field, so level 12 is compared as "12". The
        // level also yields an EventStats level event.
        core.submitRoleInfo(new RoleInfo.Build("r1").setRoleName("Hero").setRoleLevel(12)
                .setServerId("s1").setServerName("Asia").build());
        Game.await(() -> Game.count("Index/updateGameRole") > roles);
        Map<String, String> fields = Game.last("Index/updateGameRole").fields;
        assertEquals(Arrays.asList("r1", "Hero", "12", "s1", "Asia"), Arrays.asList(fields.get("role_id"),
                fields.get("role_name"), fields.get("role_level"), fields.get("server_id"), fields.get("server_name")));
        assertTrue(Game.logged("EventStats", "event: level 12"));
        core.completeTutorial();
        assertTrue(Game.logged("EventStats", "event: tutorial completed"));
    }

    @Test
    public void aPurchaseGoesToThePayPluginWhichAnswersUnpaid() {
        // A game activity is started first; the purchase then opens PayActivity from the pay
        // plug-in.
        startGame();
        PurchaseParams params = new PurchaseParams.Build("gem100").setProductName("100 gems")
                .setOrderId("o-1").setServerName("Asia").build();
        core.purchase(params);
        PayActivity pay = Game.startNext(PayActivity.class);
        // The parameters reach PayActivity as PurchaseParamsSerializer JSON in the PURCHASE_PARAMS
        // extra. The activity finishes at once, and the game hears a single unpaid message naming
        // order o-1.
        assertEquals(PurchaseParamsSerializer.toJson(params), pay.getIntent().getStringExtra("PURCHASE_PARAMS"));
        assertTrue(pay.isFinishing());
        assertEquals(Collections.singletonList("unpaid: Unpaid: payment is not available (order o-1)"), heard);
    }

    @Test
    public void shareShowsTheSheetWithTheGamesLinkOrFailsWithoutAnActivity() {
        List<Boolean> shown = new ArrayList<>();
        // Before startGame there is no activity, so the first share reports false. The second
        // reports true and starts a chooser wrapping an ACTION_SEND whose text ends with the
        // sample's package id.
        core.share(shown::add);
        startGame();
        core.share(shown::add);
        assertEquals(Arrays.asList(false, true), shown);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.valmelor.globalsdk.sample"));
    }

    @Test
    public void logoutSwitchUserAndExitGameClearTheSessionAndTellEveryone() {
        Activity game = startGame();
        List<String> floater = new ArrayList<>();
        // The floater records create only for the game activity, so "other" would mean a different
        // activity. Resume and pause are not recorded.
        core.registerFloater(new Floater() {
            public void onCreate(Activity activity) { floater.add(activity == game ? "create" : "other"); }
            public void show() { floater.add("show"); }
            public void hide() { floater.add("hide"); }
            public void onResume() { }
            public void onPause() { }
            public void onDestroy() { floater.add("destroy"); }
        });
        boolean[] listener = new boolean[1];
        core.addOnLogoutListener(() -> listener[0] = true);

        // Logout must clear the session, call the registered listener and stop HeartbeatService.
        core.onLoginSucceed(new UserToken("5", "tok"));
        core.onLogout();
        assertFalse(core.isLoggedIn());
        assertTrue(listener[0]);
        assertEquals(HeartbeatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        core.onLoginSucceed(new UserToken("6", "tok"));
        // switchUser logs out and opens LoginActivity with the EXECUTED_LOGOUT extra set to true.
        core.switchUser();
        assertFalse(core.isLoggedIn());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("EXECUTED_LOGOUT", false));

        // Exit stops the heartbeat again. In the lists below, each login lines up with a floater
        // show and each logout with a hide, and exit ends with destroy.
        core.onExitGame();
        assertEquals(HeartbeatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Arrays.asList("login 5", "logout", "login 6", "logout", "exit"), heard);
        assertEquals(Arrays.asList("create", "show", "hide", "show", "hide", "destroy"), floater);
        // getMainActivity must return the game activity started last.
        assertSame(startGame(), core.getMainActivity());
    }

    @Test
    public void hostCallsSignParamsAskPermissionsAndReadTheAdvertisingId() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // The expected signature is the MD5 of the pairs joined in key order as a=1&b=2 with the
        // app key appended. It is printed as 32 lowercase hex digits, keeping leading zeros.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("a=1&b=2sample-app-key".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), core.encryptParams(params));

        Activity game = startGame();
        core.requestPermissions(7, "android.permission.CAMERA");
        // The request code passed to requestPermissions reaches the game activity unchanged.
        assertEquals(7, shadowOf(game).getLastRequestedPermission().requestCode);

        // Installing the Play Store package and binding the advertising id intent to this Binder
        // gives getId a service to reach. The Binder answers any call with no exception followed
        // by the id string.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        reply.writeNoException();
                        reply.writeString("ad-id-42");
                        return true;
                    }
                });
        // getId runs on its own single-thread executor, and the test awaits the Future instead of
        // calling it on the test thread.
        Future<String> id = Executors.newSingleThreadExecutor().submit(() -> AdvertisingIdClient.getId(app));
        Game.await(id::isDone);
        assertEquals("ad-id-42", id.get());
    }
}

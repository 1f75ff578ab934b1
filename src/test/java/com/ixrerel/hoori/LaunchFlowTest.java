/*
 * Robolectric tests that drive the app's start, the SpreadActivity launch flow and the ad shown on
 * a return from background, all against the local BackendServer. Each test builds SpreadActivity
 * from the package's launch intent, polls for an outcome with Wait.until, and reads which screen
 * opened from the shadow application's queue of started activities. Singletons such as
 * ConfigManager, GdtConfigProvider, AdPolicyManager and AppStateTracker keep their state from one
 * test to the next, so tests that change them save and restore them or reset them through
 * reflection. The server must be running before the application object starts, and is reset before
 * every test.
 */
package com.ixrerel.hoori;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import ad.manager.AdPolicyManager;
import ad.manager.StatisticsReporter;
import backend.BackendServer;
import com.google.gson.Gson;
import com.ixrerel.hoori.ad.view.activity.TTFullAdVideoActivity;
import com.ixrerel.hoori.index.ui.activity.MainActivity;
import com.ixrerel.hoori.spread.ui.activity.AdSpreadActivity;
import com.ixrerel.hoori.spread.ui.activity.SpreadActivity;
import com.ixrerel.hoori.user.entity.AppConfigBean;
import common.util.core.tools.PreferencesUtil;
import lib.app.core.ad.manager.InsertAdCacheManager;
import lib.app.core.config.ConfigManager;
import lib.app.core.config.SdkConfig;
import lib.base.core.lifecycle.AppStateTracker;
import lib.main.core.config.GdtConfigProvider;
import lib.main.core.spread.presenter.SpreadPresenter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import testutil.Wait;

/** AApplication's start and app switch, SpreadActivity's launch and AdSpreadActivity as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    /**
     * The application Robolectric created for this test run; the first test checks that it is an
     * AApplication.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        BackendServer.ensureStarted(); // up before the app starts
    }

    @Before
    public void setUp() throws Exception {
        // ensureStarted brings the server back up if an earlier test stopped it, and reset is then
        // applied to that running server.
        BackendServer.ensureStarted().reset();
        // Blocks for up to 5000 ms until the app's start has stored an "sdk_config" preference, so
        // no test begins before that first config fetch has landed.
        Wait.until(() -> PreferencesUtil.getInstance().getString("sdk_config", null) != null, 5000);
    }

    /**
     * Only builds the controller and does not create the activity, so a caller can swap fields or
     * shadow state before choosing setup() or create().
     */
    private ActivityController<SpreadActivity> launch() {
        return Robolectric.buildActivity(SpreadActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Each call removes one intent from the shadow queue, so null means nothing was started since
     * the last call; an intent without a component also yields null.
     */
    private String next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void appStartLoadsTheAdSdkConfig() {
        assertTrue(app instanceof AApplication);
        // Checks the splash_count of 3 in the config the app loaded at its start.
        assertEquals(3, ConfigManager.getInstance().getConfig().getSplash_count());
    }

    /** Config, phone-state ask (a denial goes on), splash with "5 关闭", login, then MainActivity. */
    @Test
    public void launchShowsSplashLogsInAndOpensMain() throws Exception {
        SpreadActivity a = launch().setup().get();
        // The permission request is asynchronous, so it is polled for rather than read at once.
        Wait.until(() -> shadowOf(a).getLastRequestedPermission() != null, 5000);
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, r.requestedPermissions[0]);
        // Answers with a denial, and the flow must still go on.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Login has finished and the countdown label reads "5 关闭", yet nothing has started so far.
        Wait.until(() -> a.isLoginFinish && "5 关闭".equals(a.skipView.getText().toString()), 5000);
        assertNull(next());
        // Moving the main looper's clock forward 4 seconds from there is enough for the splash to
        // start MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), next());
    }

    /** Ad, login, config: MainActivity opens with the last. */
    @Test
    public void mainOpensAfterTheLastOfAdLoginAndConfig() {
        ActivityController<SpreadActivity> c = launch();
        SpreadActivity a = c.get();
        // Set between build and setup so that onCreate uses this presenter.
        a.presenter = new SpreadPresenter(); // unattached: the test completes
        c.setup();
        // The three completions come in the order ad, login, config, and MainActivity may start
        // only once the last one has arrived.
        a.onAdSkip();
        a.loginSuccess();
        assertNull(next());
        a.getConfigSuccess();
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void backendDownToastsAndCloses() throws Exception {
        // The config is cleared and the server stopped so that none can be fetched; the finally
        // block puts both back for the tests that follow.
        AppConfigBean config = GdtConfigProvider.getInstance().getConfig();
        GdtConfigProvider.getInstance().setConfig(null);
        BackendServer.ensureStarted().stop();
        try {
            SpreadActivity a = launch().setup().get();
            Wait.until(a::isFinishing, 5000);
            assertEquals("启动失败！APP_ID配置不全！", ShadowToast.getTextOfLatestToast());
        } finally {
            GdtConfigProvider.getInstance().setConfig(config);
            BackendServer.ensureStarted();
        }
    }

    @Test
    public void failedLoginDialogConfirmLogsInAgain() throws Exception {
        // With the permission already granted, no request is made and the flow runs straight
        // through.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SpreadActivity a = launch().setup().get();
        Wait.until(() -> a.isLoginFinish, 5000);
        // Cleared by hand so that the wait below can only pass once the retried login sets it
        // again.
        a.isLoginFinish = false;
        a.loginError(500, "error");
        TextView body = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_body);
        assertTrue(body.getText().toString().startsWith("账号异常，错误码[500]"));
        // Confirming the error dialog has to start a second login.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        Wait.until(() -> a.isLoginFinish, 5000);
    }

    /** The splash policy fetched in one run picks the splash of the next run's launch. */
    @Test
    public void nextRunLaunchesWithTheFetchedSplashPolicy() throws Exception {
        // The event check at the end looks for source "2" with type "7", so it can only match the
        // policy kept from this fetch and not the "1" served afterwards.
        BackendServer.ensureStarted().setPolicy("7", "2");
        AdPolicyManager.getInstance().fetchSplashPolicy();
        Wait.until(() -> "2".equals(AdPolicyManager.getInstance().getSplashPolicy()), 5000);
        BackendServer.ensureStarted().setPolicy("7", "1"); // the next run uses what it kept
        Field instance = AdPolicyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the singleton field set to null, the next getInstance builds a new manager, so the
        // launch cannot reuse the value held in memory.
        instance.set(null, null); // a new process
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch().setup();
        // Passes once the server has recorded an event carrying source "2" and type "7".
        Wait.until(() -> BackendServer.ensureStarted().getEvents().stream().anyMatch(e ->
                "2".equals(e.get("source")) && "7".equals(e.get("type"))), 5000);
    }

    @Test
    public void secondLaunchWhileRunningCloses() {
        ActivityController<SpreadActivity> c = launch();
        // An activity that is not the root of its task stands for a second launch while the app
        // runs; create alone must finish it.
        shadowOf(c.get()).setIsTaskRoot(false);
        assertTrue(c.create().get().isFinishing());
    }

    /** Preloads by type; a return shows the video while allowed, else the insert ad, else the splash. */
    @Test
    public void appSwitchPreloadsByTypeAndShowsInOrder() throws Exception {
        Field count = AppStateTracker.class.getDeclaredField("startedCount");
        count.setAccessible(true);
        // The private startedCount of AppStateTracker is set to 0 so that only c's starts and
        // stops move it.
        count.setInt(AppStateTracker.getInstance(), 0); // earlier tests never stop theirs
        // Restored at the end, together with the app config replaced further down.
        SdkConfig saved = ConfigManager.getInstance().getConfig();
        // Fetches the app config and waits until it carries common_insert_ad_config, which the
        // insert ad relies on.
        new SpreadPresenter().requestConfig();
        Wait.until(() -> GdtConfigProvider.getInstance().getConfig().getCommon_insert_ad_config() != null, 5000);
        // Releases any cached splash and full video ads so that every preload below begins empty.
        StatisticsReporter.getInstance().release();
        StatisticsReporter.getInstance().releaseFullVideoAd();
        // A plain activity plays the app's screen that is sent to the background and brought back.
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        assertNull(next()); // the app's own start is no return
        // Type 2 with full video allowed returns to TTFullAdVideoActivity.
        switchWith(c, "{background_ad_type:2,full_video_count:2}", () -> StatisticsReporter.getInstance().hasFullVideoAd());
        assertEquals(TTFullAdVideoActivity.class.getName(), next());
        // Type 3 starts AdSpreadActivity; its intent is kept and replayed later.
        switchWith(c, "{background_ad_type:3,splash_count:1}", () -> StatisticsReporter.getInstance().hasSplashAd());
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(AdSpreadActivity.class.getName(), splash.getComponent().getClassName());
        switchWith(c, "{background_ad_type:1,insert_ad_count:1}", () -> InsertAdCacheManager.getInstance().isAdReady());
        // Type 1 shows the insert ad as a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next()); // the insert ad, not the splash still cached
        // One second after setup the label reads "4 关闭", and three seconds later the screen has
        // finished.
        ActivityController<AdSpreadActivity> sc = Robolectric.buildActivity(AdSpreadActivity.class, splash).setup();
        AdSpreadActivity s = sc.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4 关闭", s.skipView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(s.isFinishing());
        sc.pause().stop().destroy(); // releases its splash
        AppConfigBean served = GdtConfigProvider.getInstance().getConfig();
        GdtConfigProvider.getInstance().setConfig(new AppConfigBean());
        // The empty AppConfigBean leaves nothing to preload, so the callable is always true and no
        // screen may start on return.
        switchWith(c, "{background_ad_type:3,splash_count:9}", () -> true); // no splash to preload
        assertNull(next());
        GdtConfigProvider.getInstance().setConfig(served);
        ConfigManager.getInstance().setConfig(saved);
    }

    /**
     * The config is set before c stops, so the preload that the stop sets off reads the new
     * background_ad_type. The helper waits up to 5000 ms for the preloaded check and then restarts
     * and resumes c, which counts as the return.
     */
    private void switchWith(ActivityController<Activity> c, String config, Callable<Boolean> preloaded) throws Exception {
        ConfigManager.getInstance().setConfig(new Gson().fromJson(config, SdkConfig.class));
        c.pause().stop();
        Wait.until(preloaded, 5000);
        c.restart().resume();
    }
}

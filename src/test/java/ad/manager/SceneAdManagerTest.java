/*
 * Robolectric tests of SceneAdManager's decision to show an ad for a scene. They cover the
 * configured count gate, the showing flag, the display checker, and a preloaded full-screen video
 * versus the insert dialog. They also cover the insert policy fetched from the local backend and
 * cancelling a delayed show. setUp nulls each singleton's instance field so every test starts
 * fresh. It then sets a config allowing ten insert ads with one preloaded full-screen code, opens
 * an activity, and counts dismissals through InterstitialAdManager's listener.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import com.google.gson.Gson;
import com.ixrerel.hoori.ad.entity.AdConfig;
import com.ixrerel.hoori.ad.view.activity.TTFullAdVideoActivity;
import com.ixrerel.hoori.user.entity.AppConfigBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import lib.app.core.config.ConfigManager;
import lib.app.core.config.SdkConfig;
import lib.ads.sdk.platform.listener.NativeExpressAdListener;
import lib.main.core.config.GdtConfigProvider;
import lib.remote.config.AdPreloadManager;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class SceneAdManagerTest {
    private final Gson gson = new Gson();
    /**
     * The insert config, ad_type "2" and source "1", that every tryShow passes.
     */
    private final AdConfig insert = gson.fromJson("{ad_code:tt_insert_1,ad_type:'2',ad_source:'1'}", AdConfig.class);
    private Activity activity;
    private int dismissed;

    @Before
    public void setUp() {
        BackendServer.ensureStarted();
        // Without these resets, state such as adCounter, the showing flag or a preloaded ad would
        // carry from one test into the next.
        SceneAdManager.instance = null;
        InterstitialAdManager.instance = null;
        AdPreloadManager.instance = null;
        StatisticsReporter.instance = null;
        config(10);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAdManager.getInstance().setAdListener(() -> dismissed++);
    }

    private void config(int count) {
        // Gson's lenient parsing accepts the unquoted keys and values. count becomes
        // insert_ad_count, and the preload list holds the one full-screen code tt_full_1 of type
        // "5".
        ConfigManager.getInstance().setConfig(gson.fromJson("{insert_ad_count:" + count
                + ",preload_list:[{ad_code:tt_full_1,ad_type:'5',ad_source:'1'}]}", SdkConfig.class));
    }

    private void tryShow(long delay) {
        SceneAdManager.getInstance().tryShowAd(delay, insert, activity, "8");
    }

    private void idleFor(long ms) {
        // Advances the paused main looper's clock by ms and runs the tasks due by then. Delayed
        // shows are timed this way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void noAdWithCountZeroOrWhileShowing() {
        // With a count of zero nothing may show. Then, with ten allowed, a show already in
        // progress must block the second call as well.
        config(0);
        tryShow(0);
        config(10);
        InterstitialAdManager.getInstance().setAdShowing(true);
        tryShow(0);
        // Neither blocked call may advance adCounter.
        assertEquals(0, SceneAdManager.getInstance().adCounter);
    }

    @Test
    public void firstCallShowsInterstitialAndDismissReachesListener() throws Exception {
        tryShow(0);
        // The insert ad loads over the network, so the test polls the showing flag for up to 5 s
        // instead of idling.
        Wait.until(() -> InterstitialAdManager.getInstance().isAdShowing(), 5000);
        // The second child of the dialog's root layout is clicked as the close control. The click
        // must clear the flag, reach the listener once and use one of the ten allowed ads, leaving
        // 9.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        assertFalse(InterstitialAdManager.getInstance().isAdShowing());
        assertEquals(1, dismissed);
        assertEquals(9, ConfigManager.getInstance().getAdCount());
    }

    @Test
    public void checkerSayingNoBlocksThenSecondCallPlaysPreloadedAdAfter2s() throws Exception {
        // A checker returning false blocks the first call. The preload then caches the tt_full_1
        // ad for the next call.
        SceneAdManager.getInstance().setDisplayChecker(() -> false);
        tryShow(0);
        AdPreloadManager.getInstance().loadPreloadList();
        Wait.until(() -> AdPreloadManager.getInstance().hasPreloadedAd(), 5000);
        assertNull(ShadowDialog.getLatestDialog());
        SceneAdManager.getInstance().setDisplayChecker(null);
        // With the checker removed, the second call takes the preloaded full-screen route after a
        // 2 s wait. Nothing has started at 1999 ms, and TTFullAdVideoActivity starts at 2000 ms.
        tryShow(0);
        idleFor(1999);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        idleFor(1);
        assertEquals(TTFullAdVideoActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondCallWithoutPreloadShowsInterstitial() throws Exception {
        // Setting adCounter to 1 makes this call count as a second one. With nothing preloaded it
        // falls back to the insert dialog.
        SceneAdManager.getInstance().adCounter = 1;
        tryShow(0);
        Wait.until(() -> InterstitialAdManager.getInstance().isAdShowing(), 5000);
    }

    /** The cached ad serves only the code it was loaded for, and no insert ad shows over another. */
    @Test
    public void showsOnlyAnAdOfTheAskedCodeAndNoneOverAnother() throws Exception {
        boolean[] loaded = new boolean[1];
        // Caches an ad for a different code first, which the show for tt_insert_1 below must not
        // use.
        InterstitialAdManager.getInstance().loadInsertAd("tt_banner_1", 300, new NativeExpressAdListener() {
            @Override
            public void onAdLoaded(List<TTNativeExpressAd> ads) {
                loaded[0] = true;
            }
        });
        Wait.until(() -> loaded[0], 5000);
        InterstitialAdManager.getInstance().showCommonInterstitialAd(0, insert, activity, "8");
        Wait.until(() -> InterstitialAdManager.getInstance().isAdShowing(), 5000);
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The first child of the dialog's root layout carries the title text checked here.
        assertEquals("插屏广告", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
        // A second show while one dialog is on screen must not open another.
        InterstitialAdManager.getInstance().showCommonInterstitialAd(0, insert, activity, "8");
        shadowOf(Looper.getMainLooper()).idle();
        // Network answers arrive on other threads, so a real half-second wait sits between two
        // looper idles before the dialogs are counted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Insert policy "2" shows Tencent's insert ad for a ByteDance config too. */
    @Test
    public void insertPolicyTwoShowsTheTencentAd() throws Exception {
        AppConfigBean saved = GdtConfigProvider.getInstance().getConfig();
        // Maps the insert slot to gdt_insert_1 and sets the backend's policy for type "2" to "2".
        // The finally block restores policy "1" and the saved config so later tests are
        // unaffected.
        GdtConfigProvider.getInstance().setConfig(gson.fromJson("{gdt_ad_config:{insert:gdt_insert_1}}", AppConfigBean.class));
        BackendServer.ensureStarted().setPolicy("2", "2");
        try {
            AdPolicyManager.getInstance().fetchInsertPolicy();
            Wait.until(() -> "2".equals(AdPolicyManager.getInstance().getInsertPolicy()), 5000);
            tryShow(0);
            // The test passes once the backend has recorded a show event for gdt_insert_1.
            Wait.until(() -> BackendServer.ensureStarted().getEvents().stream().anyMatch(e ->
                    "show".equals(e.get("event")) && "gdt_insert_1".equals(e.get("code"))), 5000);
        } finally {
            BackendServer.ensureStarted().setPolicy("2", "1");
            GdtConfigProvider.getInstance().setConfig(saved);
        }
    }

    @Test
    public void stopAdDropsPendingShow() throws Exception {
        // A show is scheduled 1 s ahead, and stopAd must cancel it before the looper reaches that
        // time. The extra sleep and idle let any network result land, yet no dialog may appear.
        tryShow(1000);
        SceneAdManager.getInstance().stopAd();
        idleFor(1000);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}

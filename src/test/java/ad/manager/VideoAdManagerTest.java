/*
 * Robolectric tests that VideoAdManager.startPreviewAdOfType opens the right video screen for a
 * config, and that the screen plays, rewards and closes. startAd builds an AdConfig with source
 * "1", starts it and returns the activity intent Robolectric captured. open asserts that intent's
 * target and builds the activity through setup. rewards collects each onAdReward flag. setUp
 * releases StatisticsReporter's cached reward and full-screen ads so each test starts with nothing
 * cached.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;
import com.ixrerel.hoori.R;
import com.ixrerel.hoori.ad.entity.AdConfig;
import com.ixrerel.hoori.ad.view.activity.TTFullAdVideoActivity;
import com.ixrerel.hoori.ad.view.activity.TTRewardAdVideoActivity;
import com.ixrerel.hoori.ad.view.activity.TXRewardVideoActivity;
import lib.app.core.ad.listener.VideoAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class VideoAdManagerTest {
    private final List<Boolean> rewards = new ArrayList<>();
    private final VideoAdListener listener = new VideoAdListener() {
        @Override
        public void onAdReward(boolean isValid) {
            rewards.add(isValid);
        }
    };

    @Before
    public void setUp() {
        BackendServer.ensureStarted();
        StatisticsReporter.getInstance().releaseRewardVideoAd();
        StatisticsReporter.getInstance().releaseFullVideoAd();
    }

    private Intent startAd(String code, String type) {
        AdConfig config = new AdConfig();
        config.setAd_code(code);
        config.setAd_type(type);
        config.setAd_source("1");
        // The scene "8" passed here is read back as the ad_scene extra in the policy test.
        VideoAdManager.getInstance().startPreviewAdOfType(config, "看视频", "8", "0", type, listener);
        // Robolectric records the start request instead of launching it, so the caller builds the
        // activity from this intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private ActivityController<? extends Activity> open(String code, String type, Class<? extends Activity> screen) {
        Intent intent = startAd(code, type);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Plays the ad to its end; the screen closes, rewards and caches the next ad. */
    private void playThrough(String code, String type, Class<? extends Activity> screen) throws Exception {
        ActivityController<? extends Activity> c = open(code, type, screen);
        // The player's dialog appears once the ad has loaded over the network. Four simulated
        // seconds then run the video to its end.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The screen must finish on its own, and the listener must get exactly one valid reward.
        assertTrue(c.get().isFinishing());
        c.destroy();
        assertEquals(Collections.singletonList(true), rewards);
        // After playback the next ad is cached in the background; either the reward cache or the
        // full-screen cache satisfies the wait.
        Wait.until(() -> StatisticsReporter.getInstance().hasRewardVideoAd() || StatisticsReporter.getInstance().hasFullVideoAd(), 5000);
    }

    @Test
    public void rewardVideoPlaysAndRewards() throws Exception {
        playThrough("tt_reward_1", "4", TTRewardAdVideoActivity.class);
    }

    @Test
    public void fullScreenVideoPlaysAndRewards() throws Exception {
        playThrough("tt_full_1", "5", TTFullAdVideoActivity.class);
    }

    @Test
    public void tencentRewardPolicyOpensTencentScreen() throws Exception {
        // Setting the backend's policy for type "4" to "2" and fetching it makes tt_reward_1 open
        // TXRewardVideoActivity. The finally block sets "1" back and waits until the manager reads
        // it, so later tests get the default route.
        BackendServer.ensureStarted().setPolicy("4", "2");
        try {
            AdPolicyManager.getInstance().fetchRewardPolicy();
            Wait.until(() -> "2".equals(AdPolicyManager.getInstance().getRewardPolicy()), 5000);
            Intent intent = startAd("tt_reward_1", "4");
            assertEquals(TXRewardVideoActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("8", intent.getStringExtra("ad_scene"));
        } finally {
            BackendServer.ensureStarted().setPolicy("4", "1");
            AdPolicyManager.getInstance().resetRewardVideoPolicy();
            Wait.until(() -> "1".equals(AdPolicyManager.getInstance().getRewardPolicy()), 5000);
        }
    }

    /**
     * The backend's event log spans tests, so fail events for nofill_1 are counted against a
     * baseline.
     */
    private long noFills() {
        return BackendServer.ensureStarted().getEvents().stream()
                .filter(e -> "fail".equals(e.get("event")) && "nofill_1".equals(e.get("code"))).count();
    }

    @Test
    public void noFillShowsErrorAndDoesNotReward() throws Exception {
        long fails = noFills();
        ActivityController<? extends Activity> c = open("nofill_1", "4", TTRewardAdVideoActivity.class);
        TextView tip = c.get().findViewById(R.id.tv_tip);
        // nofill_1 gets no ad, so the tip must start with the load-failed text. Closing must then
        // report a single invalid reward.
        Wait.until(() -> tip.getText().toString().startsWith("视频加载失败"), 5000);
        c.get().findViewById(R.id.btn_close).performClick();
        c.destroy();
        assertEquals(Collections.singletonList(false), rewards);
        // This one failed load must add exactly two fail events to the backend's record.
        Wait.until(() -> noFills() == fails + 2, 5000);
    }

    @Test
    public void emptyCodeToastsAndFinishes() throws Exception {
        // An empty code still opens the reward screen, which shows the empty-slot-or-reward-name
        // toast and finishes.
        ActivityController<? extends Activity> c = open("", "4", TTRewardAdVideoActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广告位或奖励名称为空", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
    }
}

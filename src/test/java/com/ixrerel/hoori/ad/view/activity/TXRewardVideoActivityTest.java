/*
 * Tests TXRewardVideoActivity, launched the way the app does it through
 * VideoAdManager.startRewardTX. The listener passed there records the reward in a field, and the
 * started intent is taken from the shadow application and replayed into a Robolectric controller,
 * so the activity gets exactly the extras startRewardTX put on it.
 */
package com.ixrerel.hoori.ad.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ad.manager.TencentAdManager;
import ad.manager.VideoAdManager;
import backend.BackendServer;
import lib.app.core.ad.listener.VideoAdListener;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class TXRewardVideoActivityTest {
    /**
     * A one-element array so that the anonymous listener can write to it; it stays null until
     * onAdReward runs.
     */
    private final Boolean[] reward = new Boolean[1];

    @Before
    public void setUp() {
        BackendServer.ensureStarted();
        // Resets the reward video ad in TencentAdManager before each test, so an ad loaded by an
        // earlier test is not reused.
        TencentAdManager.getInstance().resetRewardVideoAD();
    }

    /** Starts the screen as the app does: VideoAdManager stores the listener, then launches it. */
    private ActivityController<TXRewardVideoActivity> start(String code) {
        VideoAdManager.getInstance().startRewardTX(code, "看视频送会员", "4", "0", new VideoAdListener() {
            @Override
            public void onAdReward(boolean isValid) {
                reward[0] = isValid;
            }
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(TXRewardVideoActivity.class, intent).setup();
    }

    @Test
    public void playsTheAdAndReportsTheRewardAfterItCloses() throws Exception {
        ActivityController<TXRewardVideoActivity> controller = start("gdt_reward_1");
        // Waits until the tip text reports that the video has loaded.
        Wait.until(() -> "视频加载成功".contentEquals(controller.get().tipView.getText()), 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(controller.get().isFinishing());
        // The reward is checked only after destroy, since the test expects it to be reported once
        // the screen closes.
        controller.destroy();
        assertEquals(Boolean.TRUE, reward[0]);
    }

    @Test
    public void emptyCodeToastsAndFinishes() {
        // An empty code shows the toast "广告位或奖励名称为空" and finishes the screen.
        ActivityController<TXRewardVideoActivity> controller = start("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广告位或奖励名称为空", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }
}

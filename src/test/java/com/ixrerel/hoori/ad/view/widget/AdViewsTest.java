/*
 * Tests the ad widgets AdSpaceView and AdDrawVideoLayout against the local server. Each test
 * places a widget in a bare activity, sets its code, type or source, loads it, and waits until the
 * ad view has been added as a child. StatisticsReporter is cleared before every test, so no state
 * carries over from one test to the next.
 */
package com.ixrerel.hoori.ad.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixrerel.hoori.R;
import com.ixrerel.hoori.index.entity.MediaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ad.manager.StatisticsReporter;
import backend.BackendServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        BackendServer.ensureStarted();
        // Clearing the singleton field gives each test a fresh StatisticsReporter.
        StatisticsReporter.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void adSpaceViewShowsByteDanceBannerAfterItsDelay() throws Exception {
        AdSpaceView slot = new AdSpaceView(activity);
        activity.setContentView(slot);
        slot.setAdCode("tt_banner_1");
        slot.setAdType("3");
        slot.setAdWidth(300);
        slot.setDelayedSecond(1);
        slot.loadAd();
        // 999 ms of looper time leaves the slot 1 ms short of its one-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        // The real sleep and the idle that follows give any background work time to post back,
        // which shows that nothing is added before the delay.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, slot.getChildCount());
        // The last millisecond reaches the delay, and the banner is then added as the only child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Wait.until(() -> slot.getChildCount() == 1, 5000);
        // destroy takes the ad view out again.
        slot.destroy();
        assertEquals(0, slot.getChildCount());
    }

    /** Tencent slots: the banner is loaded and the stream view rendered by the slot itself. */
    @Test
    public void adSpaceViewLoadsTencentBannerAndRendersTencentStream() throws Exception {
        // Each pair holds a code and an ad type, type "3" for the banner and type "1" for the
        // stream ad.
        for (String[] ad : new String[][]{{"gdt_banner_1", "3"}, {"gdt_stream_1", "1"}}) {
            AdSpaceView slot = new AdSpaceView(activity);
            activity.setContentView(slot);
            // Source "2" is set before the code and type.
            slot.setAdSource("2");
            slot.setAdCode(ad[0]);
            slot.setAdType(ad[1]);
            slot.setAdWidth(300);
            slot.loadAd();
            // For these slots the ad arrives wrapped: one child that itself holds one view.
            Wait.until(() -> slot.getChildCount() == 1 && ((ViewGroup) slot.getChildAt(0)).getChildCount() == 1, 5000);
        }
    }

    @Test
    public void drawLayoutLoadsByDetailCodeAndEmptyCodeChangesNothing() throws Exception {
        AdDrawVideoLayout layout = new AdDrawVideoLayout(activity);
        activity.setContentView(layout);
        ViewGroup container = layout.findViewById(R.id.view_ad_layout);
        layout.showAd(new Gson().fromJson("{detail_ad_code:tt_draw_1,detail_ad_source:'1'}", MediaInfo.class));
        Wait.until(() -> container.getChildCount() == 1, 5000);
        View ad = container.getChildAt(0);
        // An empty detail code must leave the view already shown and the one held by expressAd in
        // place; the sleep and idle give any load time to happen.
        layout.showAd(new Gson().fromJson("{detail_ad_code:''}", MediaInfo.class));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ad, container.getChildAt(0));
        assertSame(ad, layout.expressAd.getExpressAdView());
        View[] clicked = new View[1];
        // The listener receives the back view that was clicked.
        layout.setOnAdClickListener(v -> clicked[0] = v);
        layout.findViewById(R.id.view_ad_back).performClick();
        assertSame(layout.findViewById(R.id.view_ad_back), clicked[0]);
    }
}

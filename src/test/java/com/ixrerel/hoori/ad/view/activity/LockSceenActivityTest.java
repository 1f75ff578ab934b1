/*
 * Tests for LockSceenActivity: its clock and date text, the slide to unlock on unlockView that
 * dims and scales overlayView, and its opening by a screen-off broadcast through ScreenOffReceiver
 * with an ad slot taken from locker_ad_config. Touches are sent straight to the view, with only
 * the x position changing.
 */
package com.ixrerel.hoori.ad.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.ixrerel.hoori.services.ScreenOffReceiver;
import com.ixrerel.hoori.user.entity.AppConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ad.manager.StatisticsReporter;
import backend.BackendServer;
import lib.main.core.config.GdtConfigProvider;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class LockSceenActivityTest {

    /**
     * Sends a MotionEvent with down time, event time and meta state all 0 at (x, 10) directly to
     * the view, bypassing the window.
     */
    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void showsClockAndSlidingDimsScalesRestoresAndUnlocks() throws Exception {
        // An empty config means no locker ad config from an earlier test is present.
        GdtConfigProvider.getInstance().setConfig(new AppConfigBean());
        LockSceenActivity activity = Robolectric.buildActivity(LockSceenActivity.class).setup().get();
        // The time is shown as two digits, a colon, two digits and a trailing space, and the date
        // ends with 日.
        Wait.until(() -> activity.timeView.getText().toString().matches("\\d\\d:\\d\\d "), 2000);
        assertTrue(activity.dateView.getText().toString().endsWith("日"));
        View overlay = activity.overlayView;
        int width = activity.unlockView.getWidth();
        touch(activity.unlockView, MotionEvent.ACTION_DOWN, 0);
        // Dragging to half the width gives an alpha of 0.5 and a scale of 1.04, so both follow the
        // fraction dragged.
        touch(activity.unlockView, MotionEvent.ACTION_MOVE, width / 2f);
        assertEquals(0.5f, overlay.getAlpha(), 0.01f);
        assertEquals(1.04f, overlay.getScaleX(), 0.01f);
        // Letting go at a quarter of the width puts alpha and scale back to exactly 1 and does not
        // unlock.
        touch(activity.unlockView, MotionEvent.ACTION_UP, width / 4f);
        assertEquals(1f, overlay.getAlpha(), 0f);
        assertEquals(1f, overlay.getScaleY(), 0f);
        assertFalse(activity.isFinishing());
        touch(activity.unlockView, MotionEvent.ACTION_DOWN, 0);
        // Letting go at the full width unlocks and finishes the activity.
        touch(activity.unlockView, MotionEvent.ACTION_UP, width);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenOffOpensLockScreenWhoseAdSlotLoads() throws Exception {
        BackendServer.ensureStarted();
        // Clearing the singleton field makes this test build a fresh StatisticsReporter.
        StatisticsReporter.instance = null;
        // delayed_second '1' holds back the ad slot's load by one second.
        GdtConfigProvider.getInstance().setConfig(new Gson().fromJson(
                "{locker_ad_config:{ad_code:tt_stream_1,ad_type:'1',ad_source:'1',delayed_second:'1'}}", AppConfigBean.class));
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is registered by hand; the broadcast is delivered only when the main looper
        // idles.
        app.registerReceiver(new ScreenOffReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockSceenActivity.class.getName(), started.getComponent().getClassName());
        LockSceenActivity activity = Robolectric.buildActivity(LockSceenActivity.class, started).setup().get();
        // One second of looper time covers the slot's delay before its view is polled for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.until(() -> activity.adView.getChildCount() == 1, 5000);
    }
}

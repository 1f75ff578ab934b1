/*
 * Checks the slide-to-unlock gesture of TouchUnLockScreenView by feeding it a synthetic down, move
 * and up sequence and recording, in order, which listener callbacks fire. The view is laid out
 * 1000 px wide, and the tests expect a slide of 600 px to report 0.6 and then unlock, and a slide
 * of 300 px to report 0.3 and then cancel.
 */
package com.ixrerel.hoori.services;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchUnLockScreenViewTest {

    /**
     * Callback names, with percents as text, in arrival order. Each test compares the whole list,
     * so an extra, missing or reordered callback fails it.
     */
    private final List<String> calls = new ArrayList<>();
    private TouchUnLockScreenView view;

    @Before
    public void setUp() {
        view = new TouchUnLockScreenView(RuntimeEnvironment.getApplication(), null);
        // The width of 1000 px is what turns the test's pixel distances into the expected
        // fractions, for example 600 / 1000 = 0.6.
        view.layout(0, 0, 1000, 200);
        view.setOnTouchToUnlockListener(new TouchUnLockScreenView.OnTouchToUnlockListener() {
            public void onTouchDown() { calls.add("down"); }
            // Float.toString of 0.6f is "0.6", so percents can be compared as plain strings in the
            // expected list.
            public void onSlidePercent(float percent) { calls.add("" + percent); }
            public void onSlideCancel() { calls.add("cancel"); }
            public void onSlideToUnlock() { calls.add("unlock"); }
        });
    }

    private void slide(float dx) {
        for (int action : new int[]{ACTION_DOWN, ACTION_MOVE, ACTION_UP}) {
            // Down is at x=100, and move and up are both at 100+dx with y fixed at 50, so dx=600
            // moves from 100 to 700.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == ACTION_DOWN ? 100 : 100 + dx, 50, 0));
        }
    }

    @Test
    public void slidePastThresholdUnlocks() {
        slide(600);
        assertEquals(Arrays.asList("down", "0.6", "unlock"), calls);
    }

    @Test
    public void shortSlideCancels() {
        slide(300);
        assertEquals(Arrays.asList("down", "0.3", "cancel"), calls);
    }
}

/*
 * Polls on the test thread: each pass runs the main looper's due tasks, checks the condition and
 * sleeps 20 ms, so 5000 ms allows at most about 250 passes.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for work that finishes on other threads and posts back to the main looper. */
public final class Wait {
    private Wait() {
    }

    public static void until(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // idle runs only tasks already due and leaves the looper clock where it is, so delayed
            // posts need idleFor inside the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is tested after the condition, so a condition that is already true
            // returns even with a timeout of 0. An exception thrown by the condition propagates to
            // the caller.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }
}

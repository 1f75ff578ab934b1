/*
 * Eager singleton that dispatches a task either by posting it to a main-looper handler or by
 * starting a new thread for it.
 */
package common.app.core.helper;

import android.os.Handler;
import android.os.Looper;

/** Runs a task at a trigger point, on the main looper or on a worker thread; no task, no run. */
public class TaskTrigger {

    private static final TaskTrigger INSTANCE = new TaskTrigger();

    private final Handler main = new Handler(Looper.getMainLooper());

    public static TaskTrigger getInstance() {
        return INSTANCE;
    }

    public void trigger(Runnable task, boolean onMainThread) {
        if (task == null) {
            return;
        }
        if (onMainThread) {
            // Posting queues the task, so it runs later even when called from the main thread.
            main.post(task);
        } else {
            // Each call starts its own thread; nothing pools or limits them.
            new Thread(task).start();
        }
    }
}

/*
 * Posts runnables to a main-looper Handler owned by this singleton, so release() removes every one
 * not yet run without touching other handlers.
 */
package shared.app.core.game.download;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread tasks the download layer posts; release() drops the ones not yet run.
 */
public class PendingTaskRegistry {

    private static final PendingTaskRegistry INSTANCE = new PendingTaskRegistry();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static PendingTaskRegistry getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void release() {
        // A null token matches every callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}

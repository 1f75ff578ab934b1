/*
 * Delivery is asynchronous even when post runs on the main thread.
 */
package common.util.core.observable;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;

/** Broadcasts app-wide commands (strings) to its observers, on the main thread. */
public class CmdObservable extends Observable {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(final String cmd) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // notifyObservers does nothing unless the changed flag is set, and it clears the
                // flag, so each post sets it again.
                setChanged();
                notifyObservers(cmd);
            }
        });
    }
}

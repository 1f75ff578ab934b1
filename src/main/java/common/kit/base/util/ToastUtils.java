/*
 * Posts every toast to the main looper with the application context, so callers need neither a UI
 * thread nor an activity.
 */
package common.kit.base.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hyiiio.iopl.manager.LibApplication;

public final class ToastUtils {

    private ToastUtils() {
    }

    /** Shows a short toast; safe to call from any thread. */
    public static void show(final String msg) {
        // A fresh main-looper Handler per call; the toast shows later, even when called from the
        // main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LibApplication.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

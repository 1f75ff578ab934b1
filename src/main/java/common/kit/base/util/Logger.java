/*
 * Wraps android.util.Log under short and long names: debug and log forward to d, info to i, so all
 * share one debug switch.
 */
package common.kit.base.util;

import android.util.Log;

/**
 * The app's log: every level goes to android.util.Log; all but error are silent while
 * {@link #debug} is off.
 */
public final class Logger {

    /**
     * Public and mutable, so any caller can turn debug and info output off at run time.
     */
    public static boolean debug = true;

    private Logger() {
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf prints a null message as "null" instead of passing null on to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

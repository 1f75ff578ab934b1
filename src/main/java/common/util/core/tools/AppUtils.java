/*
 * Static-singleton helpers: lenient number parsing, the Activity behind a Context, and a two-press
 * exit check whose last press time lives in the singleton.
 */
package common.util.core.tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;

import common.kit.base.util.ToastUtils;

public class AppUtils {

    /** A second back press within this time confirms the exit. */
    public static final long EXIT_CONFIRM_MS = 2000;

    private static final AppUtils INSTANCE = new AppUtils();

    private long lastExitPress;

    public static AppUtils getInstance() {
        return INSTANCE;
    }

    /** Whole number of a numeric text ("12", "1.5" gives 1); 0 for empty or non-numeric text. */
    public int parseInt(String value) {
        try {
            // Parsing as double accepts decimals and truncates toward zero ("-1.5" gives -1); null
            // input throws and so also gives 0.
            return (int) Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public int parseIntOrDefault(String value, String defaultValue) {
        int number = parseInt(value);
        // Zero and unparsable text look the same, so "0" also falls back: ("0","5") gives 5,
        // ("x","7") gives 7.
        return number != 0 ? number : parseInt(defaultValue);
    }

    public Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found; a context that leads to none,
        // or null, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The first press toasts the message; a second one within {@link #EXIT_CONFIRM_MS} confirms. */
    public boolean isExitConfirmed(String message) {
        long now = SystemClock.uptimeMillis();
        // Presses at 1000 and 2500 ms confirm (1500 < 2000); a second press at 3500 instead toasts
        // again and restarts the window.
        if (lastExitPress != 0 && now - lastExitPress < EXIT_CONFIRM_MS) {
            lastExitPress = 0;
            return true;
        }
        lastExitPress = now;
        ToastUtils.show(message);
        return false;
    }
}

/*
 * Holds one application-level Context, set by init and read anywhere afterwards. getContext
 * returns null until init runs.
 */
package lib.base.core.util;

import android.content.Context;

/** The application context for code that is not handed one. */
public class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity is not held
        // beyond its life.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}

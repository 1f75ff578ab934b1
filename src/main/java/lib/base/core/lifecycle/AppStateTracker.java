/*
 * Counts started activities to turn Android's per-activity lifecycle into app-wide foreground and
 * background events for a single listener. Only onActivityStarted and onActivityStopped act. The
 * tracker receives nothing until it is registered with the Application.
 */
package lib.base.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app as a whole comes to the foreground (its first started activity) or goes to
 * the background (its last started activity stops), with the activity that did it.
 */
public class AppStateTracker implements Application.ActivityLifecycleCallbacks {

    public interface OnAppStateChangedListener {
        void onAppStateChanged(Activity activity, String activityName, boolean isAppForceground);
    }

    private static final AppStateTracker INSTANCE = new AppStateTracker();

    private OnAppStateChangedListener listener;
    /**
     * Counts activities between onStart and onStop. Android starts a new activity before stopping
     * the one it covers, so moving from A to B goes 1, 2, 1 and never reaches zero, and no
     * background event fires.
     */
    private int startedCount;

    public static AppStateTracker getInstance() {
        return INSTANCE;
    }

    public void setOnAppStateChangedListener(OnAppStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The count is compared before it rises, so only the start that lifts it from 0 to 1
        // reports foreground. The count rises even when no listener is set.
        if (startedCount++ == 0 && listener != null) {
            listener.onAppStateChanged(activity, activity.getClass().getName(), true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The > 0 check keeps the count from going negative when a stop arrives for an activity
        // whose start was never seen.
        if (startedCount > 0 && --startedCount == 0 && listener != null) {
            listener.onAppStateChanged(activity, activity.getClass().getName(), false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

/*
 * Every start goes through start, which uses the application context and logs a missing target
 * instead of throwing. open chooses by scheme: any other scheme becomes ACTION_VIEW, while the app
 * scheme acts only on type=navigation.
 */
package core.app.base.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hyiiio.iopl.manager.LibApplication;

import common.kit.base.util.Logger;

/**
 * Starts screens by class name, and follows jump addresses: http(s) opens in the browser; the
 * app's own {@code app://jump?type=<action>&...} carries an action type and its parameters
 * ("navigation" opens the main screen with them as extras).
 */
public final class Router {

    public static final String TAG = "Router";
    public static final String APP_SCHEME = "app";
    public static final String ACTION_NAVIGATION = "navigation";
    private static final String MAIN_ACTIVITY = "com.ixrerel.hoori.index.ui.activity.MainActivity";

    private Router() {
    }

    public static void startActivity(String className) {
        startActivity(className, null, null);
    }

    /**
     * A null key adds no extra; the value itself may still be null.
     */
    public static void startActivity(String className, String key, String value) {
        Intent intent = new Intent().setClassName(LibApplication.getInstance().getContext(), className);
        if (key != null) {
            intent.putExtra(key, value);
        }
        start(intent);
    }

    /** The action type of an app address, or null for any other address. */
    public static String getActionType(String url) {
        Uri uri = Uri.parse(url);
        // The type query value, or null when the app address carries no type.
        return APP_SCHEME.equals(uri.getScheme()) ? uri.getQueryParameter("type") : null;
    }

    public static void open(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (!APP_SCHEME.equals(uri.getScheme())) {
            start(new Intent(Intent.ACTION_VIEW, uri));
        } else if (ACTION_NAVIGATION.equals(getActionType(url))) {
            // Example: HOME_PAGE gives MainActivity with extras intent="navigation" and
            // target_id="12", since every query name except type is copied.
            Intent intent = new Intent().setClassName(LibApplication.getInstance().getContext(), MAIN_ACTIVITY);
            intent.putExtra("intent", ACTION_NAVIGATION);
            for (String name : uri.getQueryParameterNames()) {
                if (!"type".equals(name)) {
                    // With a repeated name, only its first value is copied.
                    intent.putExtra(name, uri.getQueryParameter(name));
                }
            }
            start(intent);
        } else {
            // Unknown actions are only logged, and only while Logger.debug is on.
            Logger.d(TAG, "open-->unknown action:" + url);
        }
    }

    private static void start(Intent intent) {
        // Needed because the application context, not an Activity, starts the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            LibApplication.getInstance().getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "start-->" + e.getMessage());
        }
    }
}

/*
 * Thin wrapper over the private "app_settings" SharedPreferences; UserManager and ConfigManager
 * keep their state through it.
 */
package common.util.core.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyiiio.iopl.manager.LibApplication;

/** The app's own key-value settings. */
public class PreferencesUtil {

    private static final PreferencesUtil INSTANCE = new PreferencesUtil();

    public static PreferencesUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Looked up on each call, so LibApplication must already have a context.
        return LibApplication.getInstance().getContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs().edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}

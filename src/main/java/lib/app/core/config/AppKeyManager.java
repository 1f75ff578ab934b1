/*
 * Reads the key from string resources on every call, so it follows the build's resource values and
 * is never cached.
 */
package lib.app.core.config;

import com.hyiiio.iopl.manager.LibApplication;
import com.ixrerel.hoori.R;

/** The analytics app key, a string setting of the app. */
public class AppKeyManager {

    private static final AppKeyManager INSTANCE = new AppKeyManager();

    public static AppKeyManager getInstance() {
        return INSTANCE;
    }

    public String getUmengAppKey() {
        return LibApplication.getInstance().getContext().getString(R.string.umeng_app_key);
    }
}

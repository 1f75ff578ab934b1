/*
 * Keeps the Application this library was set up with and switches the shared Logger's debug flag.
 * Both setters return the instance, so they chain, as in init(app).setDebug(true).
 */
package lib.base.core.sdk.init;

import android.app.Application;

import common.kit.base.util.Logger;

/** The in-house library's set-up: the application it serves and its debug logging. */
public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    private Application application;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public SdkManager init(Application application) {
        this.application = application;
        return this;
    }

    public Application getApplication() {
        // Null until init is called.
        return application;
    }

    public SdkManager setDebug(boolean debug) {
        // Logger.debug is static, so this changes logging for every Logger user, not just this
        // instance.
        Logger.debug = debug;
        return this;
    }
}

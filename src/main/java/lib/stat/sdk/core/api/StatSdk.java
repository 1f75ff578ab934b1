/*
 * Holds the device id given to init in a static field and returns it from getDeviceId, which gives
 * null before init. init also logs the id when LogConfig allows.
 */
package lib.stat.sdk.core.api;

import android.util.Log;

import lib.stats.core.config.LogConfig;

/** The statistics SDK: statistics are kept under the device id it was last given. */
public final class StatSdk {

    /**
     * Static, so a later init replaces the id for every caller.
     */
    private static String deviceId;

    private StatSdk() {
    }

    public static void init(String id) {
        deviceId = id;
        if (LogConfig.isEnabled()) {
            Log.d("StatSdk", "init-->deviceId:" + id);
        }
    }

    public static String getDeviceId() {
        return deviceId;
    }
}

/*
 * Returns a random UUID kept in preferences under "device_id", creating and saving it on the first
 * call. Later calls read the saved value back, so the id stays the same while the stored
 * preferences remain.
 */
package lib.main.core.device;

import java.util.UUID;

import common.util.core.tools.PreferencesUtil;

/** A stable id of this install, made once and kept in the app's settings. */
public class DeviceIdManager {

    private static final DeviceIdManager INSTANCE = new DeviceIdManager();
    private static final String KEY = "device_id";

    public static DeviceIdManager getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized, so two concurrent first calls cannot each create a UUID and save different
     * ids.
     */
    public synchronized String getDeviceId() {
        String id = PreferencesUtil.getInstance().getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            PreferencesUtil.getInstance().putString(KEY, id);
        }
        return id;
    }
}

/*
 * Turns second counts written as strings in configuration into milliseconds.
 */
package shared.kit.core.util;

import common.util.core.tools.AppUtils;

public class DisplayUtils {

    private static final DisplayUtils INSTANCE = new DisplayUtils();

    public static DisplayUtils getInstance() {
        return INSTANCE;
    }

    /** A config's delay in seconds ("3") as milliseconds. */
    public long toMillis(String seconds) {
        // The 1000L literal makes the product a long, so large second counts do not overflow int.
        // For example, "3" gives 3000.
        return AppUtils.getInstance().parseInt(seconds) * 1000L;
    }
}

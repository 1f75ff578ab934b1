/*
 * A single static switch that the statistics SDK checks before logging, as StatSdk.init does.
 */
package lib.stats.core.config;

/** Whether the statistics SDK logs what it records. */
public final class LogConfig {

    /**
     * Stays on until setEnabled(false) is called.
     */
    private static boolean enabled = true;

    private LogConfig() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        LogConfig.enabled = enabled;
    }
}

/*
 * Eagerly created singleton that holds no config of its own: each getConfig call reads
 * GdtConfigProvider's current one, so a later change there shows here too.
 */
package app.core.base.config;

import com.ixrerel.hoori.user.entity.AppConfigBean;

import lib.main.core.config.GdtConfigProvider;

/** The app config as the ad SDK set-up reads it at app start: the one GdtConfigProvider holds. */
public class AppConfigProvider {

    private static final AppConfigProvider INSTANCE = new AppConfigProvider();

    public static AppConfigProvider getInstance() {
        return INSTANCE;
    }

    public AppConfigBean getConfig() {
        return GdtConfigProvider.getInstance().getConfig();
    }
}

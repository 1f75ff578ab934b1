package lib.main.core.config;

import com.ixrerel.hoori.user.entity.AppConfigBean;

/** Holds the app config the backend served; an empty one until it arrives. */
public class GdtConfigProvider {

    private static volatile GdtConfigProvider instance;

    private AppConfigBean config = new AppConfigBean();

    public static GdtConfigProvider getInstance() {
        if (instance == null) {
            synchronized (GdtConfigProvider.class) {
                if (instance == null) {
                    instance = new GdtConfigProvider();
                }
            }
        }
        return instance;
    }

    public AppConfigBean getConfig() {
        return config;
    }

    public void setConfig(AppConfigBean config) {
        this.config = config == null ? new AppConfigBean() : config;
    }
}

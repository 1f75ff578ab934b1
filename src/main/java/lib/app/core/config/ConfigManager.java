/*
 * Config comes from setConfig, which stores it as JSON in preferences, and init restores it. Show
 * counters live in preferences under one key per kind and calendar day, so they restart at
 * midnight; each check compares them with a limit from the config. Until a config arrives every
 * count limit is 0, so no limited ad is allowed.
 */
package lib.app.core.config;

import android.content.Context;

import com.google.gson.Gson;
import com.ixrerel.hoori.ad.entity.AdConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import common.util.core.tools.PreferencesUtil;
import shared.kit.core.util.DisplayUtils;

/**
 * The ad SDK config (counts, delays, switches) and today's ad counters checked against it. The
 * last config loaded is kept, so its limits hold from the app's start.
 */
public class ConfigManager {

    /**
     * Values of background_ad_type; any other value counts as none.
     */
    public static final int BACKGROUND_NONE = 0;
    public static final int BACKGROUND_INSERT = 1;
    public static final int BACKGROUND_FULL_VIDEO = 2;
    public static final int BACKGROUND_SPLASH = 3;

    private static final String KEY_CONFIG = "sdk_config";
    private static final String INSERT = "insert";
    private static final String FULL_VIDEO = "full_video";
    private static final String SPLASH = "splash";

    private static volatile ConfigManager instance;

    private SdkConfig config = new SdkConfig();

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Nothing saved gives null from Gson, which keeps the default SdkConfig.
        SdkConfig saved = new Gson().fromJson(PreferencesUtil.getInstance().getString(KEY_CONFIG, null), SdkConfig.class);
        if (saved != null) {
            config = saved;
        }
    }

    public SdkConfig getConfig() {
        return config;
    }

    public void setConfig(SdkConfig config) {
        // Null resets to an all-default config, and that reset is saved too.
        this.config = config == null ? new SdkConfig() : config;
        PreferencesUtil.getInstance().putString(KEY_CONFIG, new Gson().toJson(this.config));
    }

    /** How many insert ads may still show today. */
    public int getAdCount() {
        // Limit 5 with 3 shown gives 2; with 7 shown, max clamps the result to 0.
        return Math.max(0, config.getInsert_ad_count() - shownToday(INSERT));
    }

    /** Counts one insert ad shown against today's limit. */
    public void onInsertAdShown() {
        countShown(INSERT);
    }

    /** The delay before an insert ad shows, in milliseconds. */
    public long getInsertAdDelay() {
        return DisplayUtils.getInstance().toMillis(config.getInsert_delay_second());
    }

    public AdConfig getInsertAdConfig() {
        return config.getInsert_ad_config();
    }

    public boolean canShowFullVideoAd() {
        // Strict less-than: a limit of 2 allows exactly two shows a day.
        return shownToday(FULL_VIDEO) < config.getFull_video_count();
    }

    public void onFullVideoAdShown() {
        countShown(FULL_VIDEO);
    }

    public void onSplashAdShown() {
        countShown(SPLASH);
    }

    /** The ad to preload when the app goes to the background, or none once its limit is reached. */
    public int getBackgroundAdType() {
        int type = config.getBackground_ad_type();
        // Example: type 3 with splash_count 2 and two splash shows today gives BACKGROUND_NONE.
        boolean allowed = type == BACKGROUND_INSERT ? getAdCount() > 0
                : type == BACKGROUND_FULL_VIDEO ? canShowFullVideoAd()
                : type == BACKGROUND_SPLASH && shownToday(SPLASH) < config.getSplash_count();
        return allowed ? type : BACKGROUND_NONE;
    }

    private String todayKey(String kind) {
        // Formats the day in the device's default time zone; keys of past days stay in
        // preferences.
        return "ad_shown_" + kind + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private int shownToday(String kind) {
        return PreferencesUtil.getInstance().getInt(todayKey(kind), 0);
    }

    private void countShown(String kind) {
        // Read-then-write of the same day's key, so each call raises the count by one.
        PreferencesUtil.getInstance().putInt(todayKey(kind), shownToday(kind) + 1);
    }
}

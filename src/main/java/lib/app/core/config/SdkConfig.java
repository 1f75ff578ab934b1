/*
 * Plain Gson bean of the ad config; field names match the JSON keys and there are no setters, so
 * values come only from Gson.
 */
package lib.app.core.config;

import com.google.gson.Gson;
import com.ixrerel.hoori.ad.entity.AdConfig;
import java.util.List;

public class SdkConfig {
    /**
     * Daily limit read by ConfigManager.getAdCount; the int default 0 allows none.
     */
    private int insert_ad_count;
    /**
     * A string of seconds; ConfigManager hands it to DisplayUtils.toMillis.
     */
    private String insert_delay_second;
    private int full_video_count;
    private int splash_count;
    /**
     * Compared with ConfigManager's BACKGROUND_ constants.
     */
    private int background_ad_type;
    private String main_tab_insert;
    private String game_enter;
    private AdConfig insert_ad_config;
    private List<AdConfig> preload_list;

    public int getInsert_ad_count() {
        return insert_ad_count;
    }

    public String getInsert_delay_second() {
        return insert_delay_second;
    }

    public int getFull_video_count() {
        return full_video_count;
    }

    public int getSplash_count() {
        return splash_count;
    }

    public int getBackground_ad_type() {
        return background_ad_type;
    }

    public String getMain_tab_insert() {
        return main_tab_insert;
    }

    public String getGame_enter() {
        return game_enter;
    }

    public AdConfig getInsert_ad_config() {
        return insert_ad_config;
    }

    public List<AdConfig> getPreload_list() {
        return preload_list;
    }

    @Override
    public String toString() {
        // The same Gson form ConfigManager saves to preferences.
        return new Gson().toJson(this);
    }
}

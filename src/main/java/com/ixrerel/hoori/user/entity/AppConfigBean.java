/*
 * Gson-mapped backend configuration whose snake_case fields match the JSON keys. It groups the ad
 * SDK app ids, one AdConfig per ad slot, the page list for the main screen, and several
 * AppActivityConfig entries carrying images and jump links. Every field is exposed through a
 * getter only, and a key missing from the JSON leaves its field null, so callers must check before
 * use. toString turns the whole object back into JSON.
 */
package com.ixrerel.hoori.user.entity;

import com.google.gson.Gson;
import com.ixrerel.hoori.ad.entity.AdConfig;
import com.ixrerel.hoori.index.entity.ConfigPageBean;
import com.ixrerel.hoori.spread.entity.AppActivityConfig;

import java.util.List;

/** The app config the backend serves: ad slots, the page tree, activity and event configs. */
public class AppConfigBean {

    /** The ad platforms' app ids; without them the app cannot start. */
    public static class AppSdkConfig {
        private String tt_app_id;
        private String gdt_app_id;

        public String getTt_app_id() {
            return tt_app_id;
        }

        public String getGdt_app_id() {
            return gdt_app_id;
        }
    }

    /**
     * A top-level GDT app id kept separate from app_sdk_config's gdt_app_id; each getter returns
     * only its own key.
     */
    private String gdt_app_id;
    private GdtAdConfig gdt_ad_config;
    private AppSdkConfig app_sdk_config;
    /**
     * Ordered page list; MainTabLayoutView names its tabs by index from a list of this type.
     */
    private List<ConfigPageBean> main_content;
    /**
     * Kept as the raw string sent; nothing here parses it.
     */
    private String show_main_position;
    private AdConfig locker_ad_config;
    private AdConfig copyright_ad_config;
    private AdConfig game_details_ad_config;
    private AdConfig main_ad_config;
    private AdConfig common_insert_ad_config;
    private AdConfig index_game_ad_config;
    private AdConfig full_video_ad_config;
    private AdConfig splash_ad_config;
    private AdConfig main_full_video_ad_config;
    /**
     * The VIP dialogs start their reward video with a getVip_ad_config value taken from the config
     * provider.
     */
    private AdConfig vip_ad_config;
    private AppActivityConfig activity_config;
    private AppActivityConfig activity_config2;
    private AppActivityConfig event_config;
    /**
     * game_deblocking and game_deblocking2 back the game unlock offer and result dialogs,
     * activity_config and activity_config2 the VIP open offer and result, through getters of the
     * same names on the provider's config.
     */
    private AppActivityConfig game_deblocking;
    private AppActivityConfig game_deblocking2;

    public String getGdt_app_id() {
        return gdt_app_id;
    }

    public GdtAdConfig getGdt_ad_config() {
        return gdt_ad_config;
    }

    public AppSdkConfig getApp_sdk_config() {
        return app_sdk_config;
    }

    public List<ConfigPageBean> getMain_content() {
        return main_content;
    }

    public String getShow_main_position() {
        return show_main_position;
    }

    public AdConfig getLocker_ad_config() {
        return locker_ad_config;
    }

    public AdConfig getCopyright_ad_config() {
        return copyright_ad_config;
    }

    public AdConfig getGame_details_ad_config() {
        return game_details_ad_config;
    }

    public AdConfig getMain_ad_config() {
        return main_ad_config;
    }

    public AdConfig getCommon_insert_ad_config() {
        return common_insert_ad_config;
    }

    public AdConfig getIndex_game_ad_config() {
        return index_game_ad_config;
    }

    public AdConfig getFull_video_ad_config() {
        return full_video_ad_config;
    }

    public AdConfig getSplash_ad_config() {
        return splash_ad_config;
    }

    public AdConfig getMain_full_video_ad_config() {
        return main_full_video_ad_config;
    }

    public AdConfig getVip_ad_config() {
        return vip_ad_config;
    }

    public AppActivityConfig getActivity_config() {
        return activity_config;
    }

    public AppActivityConfig getActivity_config2() {
        return activity_config2;
    }

    public AppActivityConfig getEvent_config() {
        return event_config;
    }

    public AppActivityConfig getGame_deblocking() {
        return game_deblocking;
    }

    public AppActivityConfig getGame_deblocking2() {
        return game_deblocking2;
    }

    @Override
    public String toString() {
        // Serializes the whole tree, nested ad configs and page list included, with a fresh Gson
        // on each call.
        return new Gson().toJson(this);
    }
}

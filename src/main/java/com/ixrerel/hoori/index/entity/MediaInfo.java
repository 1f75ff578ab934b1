/*
 * Holds a media list item as Gson parses it, plus an ad object kept only on the client.
 * MediaListFragment treats an item with a non-empty detail_ad_code as an ad row.
 */
package com.ixrerel.hoori.index.entity;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;

public class MediaInfo {
    private String id;
    private String title;
    private String cover;
    private String video_url;
    private String detail_ad_code;
    private String detail_ad_source;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getDetail_ad_code() {
        return detail_ad_code;
    }

    public String getDetail_ad_source() {
        return detail_ad_source;
    }

    /** The draw ad loaded for this item, kept with it on the client only. */
    private transient TTNativeExpressAd expressAd;

    public TTNativeExpressAd getExpressAd() {
        return expressAd;
    }

    public void setExpressAd(TTNativeExpressAd expressAd) {
        this.expressAd = expressAd;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

/*
 * Holds one ad slot's settings as strings: a code, a type, a source and a delay in seconds, with
 * snake_case fields and plain accessors. toString renders the object as JSON through Gson, which
 * by default takes the field names as keys and leaves out null fields.
 */
package com.ixrerel.hoori.ad.entity;

import com.google.gson.Gson;

public class AdConfig {
    private String ad_code;
    private String ad_type;
    private String ad_source;
    private String delayed_second;

    public String getAd_code() {
        return ad_code;
    }

    public void setAd_code(String ad_code) {
        this.ad_code = ad_code;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getAd_source() {
        return ad_source;
    }

    public void setAd_source(String ad_source) {
        this.ad_source = ad_source;
    }

    public String getDelayed_second() {
        return delayed_second;
    }

    public void setDelayed_second(String delayed_second) {
        this.delayed_second = delayed_second;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

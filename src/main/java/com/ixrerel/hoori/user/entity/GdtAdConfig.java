/*
 * Mutable Gson-mapped set of GDT values, one string per ad format named by its field: banner,
 * full, insert, reward, splash and stream. Unlike the other configs it has setters, so values can
 * be changed after parsing, and toString serializes whatever values are current.
 */
package com.ixrerel.hoori.user.entity;

import com.google.gson.Gson;

public class GdtAdConfig {
    /**
     * Each field stays null when its key is absent from the JSON and no setter has run.
     */
    private String banner;
    private String full;
    private String insert;
    private String reward;
    private String splash;
    private String stream;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String getInsert() {
        return insert;
    }

    public void setInsert(String insert) {
        this.insert = insert;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getSplash() {
        return splash;
    }

    public void setSplash(String splash) {
        this.splash = splash;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

/*
 * Holds one game's detail record as Gson fills it, with the field names used as JSON keys;
 * toString prints it back as JSON.
 */
package com.ixrerel.hoori.game.bean;

import com.google.gson.Gson;

public class GameDetails {
    private String id;
    private String title;
    private String icon;
    private String score;
    private String down_rate;
    private String description;
    private String package_name;
    private String down_path;
    private String is_unlock;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getScore() {
        return score;
    }

    public String getDown_rate() {
        return down_rate;
    }

    public String getDescription() {
        return description;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getDown_path() {
        return down_path;
    }

    public String getIs_unlock() {
        return is_unlock;
    }

    /**
     * The only setter, so the unlock state is the one field the client changes after parsing.
     */
    public void setIs_unlock(String is_unlock) {
        this.is_unlock = is_unlock;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

/*
 * Gson-mapped record of one promotional config: a jump URL, small and big image URLs, and size
 * values kept as strings. It has only getters, so values arrive through deserialization, and
 * toString serializes it back to JSON.
 */
package com.ixrerel.hoori.spread.entity;

import com.google.gson.Gson;

public class AppActivityConfig {
    private String jump_url;
    private String small_img;
    private String big_img;
    private String width;
    private String height;
    private String view_width;

    public String getJump_url() {
        return jump_url;
    }

    public String getSmall_img() {
        return small_img;
    }

    public String getBig_img() {
        return big_img;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getView_width() {
        return view_width;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

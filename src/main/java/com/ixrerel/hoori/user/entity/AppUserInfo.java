/*
 * Gson-mapped user record with getters only; is_vip is kept as the raw string from the JSON, so
 * any comparison is up to the caller, and toString prints it as JSON.
 */
package com.ixrerel.hoori.user.entity;

import com.google.gson.Gson;

public class AppUserInfo {
    private String user_id;
    private String nickname;
    private String is_vip;
    private String avatar;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

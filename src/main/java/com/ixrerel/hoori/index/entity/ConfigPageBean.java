/*
 * Describes one configured page as a tree: son_page holds child pages of the same type, and text
 * is what ContentTabFragment uses as a tab title.
 */
package com.ixrerel.hoori.index.entity;

import com.google.gson.Gson;
import java.util.List;

public class ConfigPageBean {
    private String id;
    private String text;
    /**
     * Null after parsing when the JSON has no son_page.
     */
    private List<ConfigPageBean> son_page;
    private String show_index;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public List<ConfigPageBean> getSon_page() {
        return son_page;
    }

    public void setSon_page(List<ConfigPageBean> son_page) {
        this.son_page = son_page;
    }

    public String getShow_index() {
        return show_index;
    }

    public void setShow_index(String show_index) {
        this.show_index = show_index;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

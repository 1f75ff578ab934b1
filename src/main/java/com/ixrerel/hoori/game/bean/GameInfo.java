/*
 * Holds a game list item as Gson parses it, with the field names used as JSON keys; toString
 * prints it back as JSON.
 */
package com.ixrerel.hoori.game.bean;

import com.google.gson.Gson;

public class GameInfo {
    private String id;
    private String title;
    private String icon;
    private String score;
    private String down_rate;
    private String description;
    /**
     * IndexGamesAdapter shows items with the value "type_empty" as placeholder rows; the setter
     * lets the client mark items that way.
     */
    private String itemCategory;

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

    public String getItemCategory() {
        return itemCategory;
    }

    public void setItemCategory(String itemCategory) {
        this.itemCategory = itemCategory;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

package com.fenvidor.comic.rest.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A comic category of the browse tab; the short title falls back to the title.
 */
public class SearchCategory {

    private int id;
    private String title;
    @SerializedName("short_title")
    private String shortTitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return TextUtils.isEmpty(shortTitle) ? title : shortTitle;
    }

    public boolean isValid() {
        return id >= 0 && !TextUtils.isEmpty(title);
    }
}

package com.fenvidor.comic.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * A hot search word that opens its topic; the colours are given by the search page.
 */
public class HotWord {

    private String name;
    @SerializedName("comic_id")
    private long comicId;
    private int bgColor;
    private int textColor;

    public String getName() {
        return name;
    }

    public long getComicId() {
        return comicId;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}

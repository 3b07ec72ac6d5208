package com.fenvidor.comic.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a topic's chapter list, shown in the reader's catalog drawer.
 */
public class ComicContent {

    private long id;
    private String title;
    @SerializedName("can_view")
    private boolean canView;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCanView() {
        return canView;
    }
}

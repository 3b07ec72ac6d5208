package com.fenvidor.comic.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the user has read the chapter with this id.
 */
public class ReadRecord {

    private long id;
    @SerializedName("has_read")
    private boolean hasRead;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}

package com.fenvidor.comic.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * A time window of a day, in milliseconds since local midnight; start inclusive, end exclusive.
 */
public class TaskRange {

    @SerializedName("range_start")
    private long rangeStart;
    @SerializedName("range_end")
    private long rangeEnd;

    public long getRangeStart() {
        return rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }
}

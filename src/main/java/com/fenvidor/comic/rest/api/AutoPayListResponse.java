package com.fenvidor.comic.rest.api;

import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.Topic;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the topics bought automatically; next_since is the cursor of the next page, -1 at the
 * end.
 */
public class AutoPayListResponse extends BaseModel {

    @SerializedName("next_since")
    private int nextSince;
    private List<Topic> list;

    public int getNextSince() {
        return nextSince;
    }

    public List<Topic> getList() {
        return list;
    }
}

/*
 * Gson model that maps the reply's tag_list array to strings; getTagList returns null if that key
 * is absent.
 */
package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;

import java.util.List;

/**
 * The interest tags offered on first start.
 */
public class GuideTagResponse extends BaseModel {

    @SerializedName("tag_list")
    private List<String> tagList;

    public List<String> getTagList() {
        return tagList;
    }
}

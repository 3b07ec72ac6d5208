/*
 * Holds the list of tags for the search page, which Gson parses from tag_list.
 */
package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.SearchCategory;
import com.fenvidor.comic.util.Utility;

import java.util.List;

/**
 * 搜索页面tag列表集合
 */

public class SearchCategoryResponse extends BaseModel {

    @SerializedName("tag_list")
    private List<SearchCategory> tagList;

    public boolean isEmpty(){
        return Utility.isEmpty(tagList);
    }

    public List<SearchCategory> getTags() {
        return tagList;
    }

    /**
     * The accessors are named tags, while the field and the JSON key are tag_list. Renaming either
     * side does not change the other.
     */
    public void setTags(List<SearchCategory> tags) {
        this.tagList = tags;
    }

    @Override
    public String toString() {
        return toJSON();
    }
}

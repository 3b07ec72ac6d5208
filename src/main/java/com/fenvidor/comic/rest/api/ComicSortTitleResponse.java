/*
 * Holds the list of category tags parsed from tag_list, with isEmpty delegating to
 * Utility.isEmpty. It extends the BaseModel from the db.model package rather than the one in
 * rest.model.
 */
package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.db.model.BaseModel;
import com.fenvidor.comic.rest.model.SearchCategory;
import com.fenvidor.comic.util.Utility;

import java.util.List;

/**
 * 漫画分类标题
 */

public class ComicSortTitleResponse extends BaseModel {
    @SerializedName("tag_list")
    private List<SearchCategory> tagList;

    public boolean isEmpty() {
        return Utility.isEmpty(tagList);
    }

    public List<SearchCategory> getTagList() {
        return tagList;
    }

    public void setTagList(List<SearchCategory> tagList) {
        this.tagList = tagList;
    }
}

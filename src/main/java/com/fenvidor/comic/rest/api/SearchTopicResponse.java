package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.SearchComic;

import java.util.List;

/**
 * A page of search results; since is the cursor of the next page.
 */
public class SearchTopicResponse extends BaseModel {

    private int since;
    @SerializedName("topic_list")
    private List<SearchComic> topicList;

    public int getSince() {
        return since;
    }

    public List<SearchComic> getTopicList() {
        return topicList;
    }
}

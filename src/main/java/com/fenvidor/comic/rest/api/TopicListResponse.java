package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.Topic;

import java.util.List;

/**
 * A page of topics (rank, daily update and module lists); since is the cursor of the next
 * page, 0 or less when there is none.
 */
public class TopicListResponse extends BaseModel {

    private int since;
    @SerializedName("topics")
    private List<Topic> topicList;

    public int getSince() {
        return since;
    }

    public List<Topic> getTopicList() {
        return topicList;
    }
}

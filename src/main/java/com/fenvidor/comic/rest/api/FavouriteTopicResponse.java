package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.Topic;

import java.util.List;

/**
 * A page of the topics the user subscribed to; since is the cursor of the next page.
 */
public class FavouriteTopicResponse extends BaseModel {

    private int since;
    @SerializedName("topic_list")
    private List<Topic> topicList;

    public int getSince() {
        return since;
    }

    public List<Topic> getTopicList() {
        return topicList;
    }
}

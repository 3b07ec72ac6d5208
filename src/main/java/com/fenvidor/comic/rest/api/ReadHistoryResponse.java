/*
 * Holds the reading-history reply: the server time and the list of recently read topics. Gson
 * fills both from server_time and topic_list.
 */
package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.TopicRecently;
import com.fenvidor.comic.util.Utility;

import java.util.List;

/**
 * 阅读历史响应
 */

public class ReadHistoryResponse extends BaseModel {

    @SerializedName("server_time")
    private long serverTime;

    @SerializedName("topic_list")
    private List<TopicRecently> topics;

    /**
     * Leaves the emptiness check of the topic list to Utility.isEmpty.
     */
    public boolean isTopicsEmpty(){
        return Utility.isEmpty(topics);
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public List<TopicRecently> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicRecently> topics) {
        this.topics = topics;
    }

    @Override
    public String toString() {
        // Uses the toJSON method inherited from BaseModel instead of a hand-built string.
        return toJSON();
    }


}

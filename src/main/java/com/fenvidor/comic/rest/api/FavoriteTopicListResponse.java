/*
 * Gson model for a reply whose topic_list array holds an id and a favourite flag for each topic.
 */
package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;

import java.util.List;

/**
 * Whether the user subscribed to each of the asked topics.
 */
public class FavoriteTopicListResponse extends BaseModel {

    @SerializedName("topic_list")
    private List<FavoriteTopic> topicList;

    public List<FavoriteTopic> getTopicList() {
        return topicList;
    }

    /**
     * Fields missing from an entry keep Java defaults, id 0 and favourite false, so an absent flag
     * reads as not subscribed.
     */
    public static class FavoriteTopic {
        private long id;
        private boolean favourite;

        public long getId() {
            return id;
        }

        public boolean isFavourite() {
            return favourite;
        }
    }
}

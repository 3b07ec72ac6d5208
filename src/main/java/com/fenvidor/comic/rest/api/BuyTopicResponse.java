package com.fenvidor.comic.rest.api;

import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.Topic;

import java.util.List;

/**
 * A page of the topics the user has bought; since is the cursor of the next page.
 */
public class BuyTopicResponse extends BaseModel {

    private int since;
    private List<Topic> topics;

    public int getSince() {
        return since;
    }

    public List<Topic> getTopics() {
        return topics;
    }
}

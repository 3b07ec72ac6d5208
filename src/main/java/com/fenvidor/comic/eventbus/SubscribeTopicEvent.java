/*
 * Postable event about a topic subscription. The subscribe flag is fixed at construction, while
 * the subscribed result and topic id are set later through chained setters and default to false
 * and 0.
 */
package com.fenvidor.comic.eventbus;

public class SubscribeTopicEvent extends BaseEvent {
    public static SubscribeTopicEvent create(boolean subscribe) {
        return new SubscribeTopicEvent(subscribe);
    }

    /**
     * Final, so it cannot change after construction; create(boolean) just calls the public
     * constructor.
     */
    private final boolean subscribe;
    private boolean subscribed;
    private long topicId;

    public SubscribeTopicEvent(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public SubscribeTopicEvent setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        return this;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public SubscribeTopicEvent setTopicId(long topicId) {
        this.topicId = topicId;
        return this;
    }

    public long getTopicId() {
        return topicId;
    }
}

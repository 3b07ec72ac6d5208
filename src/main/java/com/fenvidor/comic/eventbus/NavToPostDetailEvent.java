/*
 * Event carrying a post id and a position in public fields set by the constructor; it does not
 * extend BaseEvent.
 */
package com.fenvidor.comic.eventbus;

public class NavToPostDetailEvent {
    public long postId;
    public int position;

    public NavToPostDetailEvent(long postId, int position) {
        this.postId = postId;
        this.position = position;
    }
}

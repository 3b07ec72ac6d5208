/*
 * Event with no data that does not extend BaseEvent, so it lacks the post() helper.
 */
package com.fenvidor.comic.eventbus;

public class UserVipSyncEvent {
    public UserVipSyncEvent(){
        super();
    }
}

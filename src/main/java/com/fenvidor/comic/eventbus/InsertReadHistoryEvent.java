/*
 * Postable event carrying a history id; the constructor's argument is stored as historyId.
 */
package com.fenvidor.comic.eventbus;

public class InsertReadHistoryEvent extends BaseEvent {
    public long historyId;
    public InsertReadHistoryEvent(long navToId) {
        this.historyId = navToId;
    }
}

/*
 * Postable event with no fields; subscribers react to its type alone.
 */
package com.fenvidor.comic.eventbus;

public class OnRefreshTaskEvent extends BaseEvent {
    public OnRefreshTaskEvent(){

    }
}

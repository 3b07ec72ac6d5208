/*
 * Postable event with no data; subscribers react to its type alone.
 */
package com.fenvidor.comic.eventbus;

public class NavToHomepageEvent extends BaseEvent {
    public NavToHomepageEvent() {
    }

}

/*
 * Event carrying one string payload, given to the constructor and kept in a public field.
 */
package com.fenvidor.comic.eventbus;

public class HybridForwardEvent {
    public String payload;

    public HybridForwardEvent(String payload) {
        this.payload = payload;
    }
}

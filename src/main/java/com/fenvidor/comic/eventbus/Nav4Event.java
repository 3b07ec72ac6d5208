/*
 * Postable event carrying only a destination string, created through create() and set by a chained
 * setter.
 */
package com.fenvidor.comic.eventbus;

public class Nav4Event extends BaseEvent {

    private String destination;

    private Nav4Event() {
    }

    public static Nav4Event create() {
        return new Nav4Event();
    }

    public String getDestination() {
        return destination;
    }

    public Nav4Event setDestination(String destination) {
        this.destination = destination;
        return this;
    }
}

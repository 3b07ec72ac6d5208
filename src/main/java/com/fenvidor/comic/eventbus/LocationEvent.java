/*
 * Event carrying one Location in a public field set by the constructor.
 */
package com.fenvidor.comic.eventbus;

import com.fenvidor.comic.rest.model.Location;

public class LocationEvent {
    public Location location;
    public LocationEvent(Location location){
        this.location = location;
    }
}

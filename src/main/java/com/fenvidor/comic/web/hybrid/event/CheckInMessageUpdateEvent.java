/*
 * Receives the "checkinmessageupdate" bridge action; process ignores its parameters and sends no
 * callback to the page.
 */
package com.fenvidor.comic.web.hybrid.event;

import com.fenvidor.comic.web.hybrid.EventProcessor;

import org.json.JSONObject;

public class CheckInMessageUpdateEvent extends Event {
    public CheckInMessageUpdateEvent(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(final String host, final JSONObject object) {
    }
}

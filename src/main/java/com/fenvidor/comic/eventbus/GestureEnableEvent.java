/*
 * Event whose enabled flag has no setter or constructor argument, so it keeps the default false.
 */
package com.fenvidor.comic.eventbus;

public class GestureEnableEvent {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}

/*
 * Lets any subclass post itself to the default EventBus with one call.
 */
package com.fenvidor.comic.eventbus;

import org.greenrobot.eventbus.EventBus;

public class BaseEvent {
    public void post() {
        EventBus.getDefault().post(this);
    }
}

/*
 * Event with a reload flag; the constructor argument always replaces its default of true.
 */
package com.fenvidor.comic.eventbus;

public class NativeReloadEvent {
    public boolean reload = true;
    public NativeReloadEvent(boolean reload){
        this.reload = reload;
    }
}

/*
 * Callback interface with a single no-argument method, onStop, returning nothing.
 */
package com.fenvidor.comic.web.hybrid.listener;

public interface OnStopListener {
    void onStop();
}

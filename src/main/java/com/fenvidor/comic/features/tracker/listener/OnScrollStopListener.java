/*
 * Callback contract with a single no-argument method, onScrollStop.
 */
package com.fenvidor.comic.features.tracker.listener;

public interface OnScrollStopListener {
    public void onScrollStop();
}

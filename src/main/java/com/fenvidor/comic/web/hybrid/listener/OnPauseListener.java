/*
 * Callback interface with a single no-argument method, onPause, returning nothing.
 */
package com.fenvidor.comic.web.hybrid.listener;

public interface OnPauseListener {
    void onPause();
}

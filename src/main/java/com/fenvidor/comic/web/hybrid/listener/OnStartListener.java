/*
 * Callback interface with a single no-argument method, onStart, returning nothing.
 */
package com.fenvidor.comic.web.hybrid.listener;

public interface OnStartListener {
    void onStart();
}

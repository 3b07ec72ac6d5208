/*
 * Callback interface with a single no-argument method, onCreate, returning nothing.
 */
package com.fenvidor.comic.web.hybrid.listener;

public interface OnCreateListener {
    void onCreate();
}

/*
 * Callback with no arguments, invoked when something finishes.
 */
package com.fenvidor.comic.listener;

public interface OnFinishListener {
    void onFinish();
}

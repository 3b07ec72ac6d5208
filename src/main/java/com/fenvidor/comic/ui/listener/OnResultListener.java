/*
 * Reports an integer result together with any number of extra arguments.
 */
package com.fenvidor.comic.ui.listener;

public interface OnResultListener {
    void onResult(int result, Object... args);
}

/*
 * Reports a change in shown state, passing the new state.
 */
package com.fenvidor.comic.ui.listener;

public interface OnShowingListener {
    void onShowingChanged(boolean shown);
}

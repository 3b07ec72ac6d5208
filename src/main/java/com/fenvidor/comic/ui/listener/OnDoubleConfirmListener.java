/*
 * Two callbacks, one for a first and one for a second confirmation.
 */
package com.fenvidor.comic.ui.listener;

public interface OnDoubleConfirmListener {
    void onFirstConfirm();
    void onSecondConfirm();
}

/*
 * Single callback invoked on confirmation, with no arguments passed.
 */
package com.fenvidor.comic.ui.listener;

public interface OnConfirmListener {
    void onConfirm();
}

/*
 * Callback pair for the positive and negative buttons of an alert dialog.
 */
package com.fenvidor.comic.ui.listener;

public interface AlertDialogClickListener {
    public void onPositiveClick();
    public void onNegativeClick();
}

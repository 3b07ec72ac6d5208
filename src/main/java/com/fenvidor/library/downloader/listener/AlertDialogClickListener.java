/*
 * Callback pair for the positive and negative buttons of an alert dialog.
 */
package com.fenvidor.library.downloader.listener;

public interface AlertDialogClickListener {
    void onPositiveButtonClick();
    void onNegativeButtonClick();
}

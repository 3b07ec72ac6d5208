/*
 * Asks the implementer to show or hide a progress indicator.
 */
package com.fenvidor.comic.ui.listener;

public interface IProgressShowListener {
    void showProgress(boolean visible);
}

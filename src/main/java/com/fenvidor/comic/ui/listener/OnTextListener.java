/*
 * Callback that receives the new text after it changes.
 */
package com.fenvidor.comic.ui.listener;

public interface OnTextListener {
    void onTextChanged(String text);
}

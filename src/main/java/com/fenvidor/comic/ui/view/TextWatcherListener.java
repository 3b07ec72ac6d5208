/*
 * Callback receiving an edited EditText together with its text.
 */
package com.fenvidor.comic.ui.view;

import android.widget.EditText;

public interface TextWatcherListener {
    void onTextChanged3(EditText view, String text);
}

package com.fenvidor.library.ui.view.pickerview.listener;

import com.fenvidor.library.ui.view.pickerview.TimePickerDialog;

/**
 * Gets the moment picked in a TimePickerDialog when the user confirms it.
 */
public interface OnDateSetListener {
    void onDateSet(TimePickerDialog dialog, long millis);
}

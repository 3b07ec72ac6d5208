package com.fenvidor.library.ui.view.pickerview.data;

/**
 * What a TimePickerDialog lets the user pick.
 */
public enum Type {
    YEAR_MONTH_DAY
}

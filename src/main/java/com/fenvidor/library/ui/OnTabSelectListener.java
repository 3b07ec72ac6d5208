package com.fenvidor.library.ui;

/** Hears the taps on a tab bar's tabs. */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}

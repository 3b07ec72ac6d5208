package com.fenvidor.comic.ui;

import android.annotation.SuppressLint;

/**
 * Base of the app's own screens (launch, home, swipe-to-close pages, image preview); the
 * lifecycle reports and page statistics come from BaseActivity.
 */
@SuppressLint("Registered")
public class StatBaseActivity extends BaseActivity {
}

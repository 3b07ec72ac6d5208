package com.fenvidor.library.ui.banner;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll callbacks of the banner's pager, and the data index of each page that settles in view.
 */
public interface OnPageChangeListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int index);
}

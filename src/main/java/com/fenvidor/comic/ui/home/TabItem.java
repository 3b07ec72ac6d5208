/*
 * Holds one tab's index, icon, label, tip flag and fragment, built through create and chained
 * setters. The index is fixed at creation, while the fragment can later be replaced by
 * TabIndicatorHelper with one found in the fragment manager.
 */
package com.fenvidor.comic.ui.home;

import android.support.v4.app.Fragment;

public class TabItem {
    private String text;
    private int index;
    private boolean tipVisible;
    private int iconRes;
    private Fragment fragment;

    private TabItem() {

    }

    /**
     * This is the only way to get an instance, because the constructor is private.
     */
    public static TabItem create(int index) {
        TabItem item = new TabItem();
        item.index = index;
        return item;
    }

    public int getIndex() {
        return index;
    }

    public TabItem setIconRes(int res) {
        this.iconRes = res;
        return this;
    }

    public TabItem setText(String text) {
        this.text = text;
        return this;
    }

    public TabItem setTipVisible(boolean visible) {
        this.tipVisible = visible;
        return this;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }

    public boolean isTipVisible() {
        return tipVisible;
    }

    public TabItem setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public Fragment getFragment() {
        return fragment;
    }
}

package com.fenvidor.comic.ui.view;

/**
 * Supplies a custom title for a pager page.
 */
public interface IPagerTitle {
    /**
     * Title shown for this page.
     */
    String getTitle();
}

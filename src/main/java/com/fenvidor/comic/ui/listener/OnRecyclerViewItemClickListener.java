/*
 * Item click callback carrying the clicked item and optional extra arguments.
 */
package com.fenvidor.comic.ui.listener;

public interface OnRecyclerViewItemClickListener<T> {
    void onItemClick(T t, Object... args);
}

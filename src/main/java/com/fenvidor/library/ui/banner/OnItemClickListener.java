package com.fenvidor.library.ui.banner;

/**
 * Click on a banner page; position indexes the banner's data list.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}

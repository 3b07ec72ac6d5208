/*
 * Callback fired with the clicked view and its position; ShareManager adds one to the favorites
 * adapter so that a click there dismisses the share dialog.
 */
package com.fenvidor.comic.share;

import android.view.View;

public interface OnActionItemClickListener {
    void onItemClick(View view, int position);
}

/*
 * Blank header row that only takes up space: bind does nothing, and callers size it through
 * setHeight.
 */
package com.fenvidor.comic.ui.holder.comic;

import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.util.ViewHolderUtils;

public class GeneralHeaderViewHolder extends BaseViewHolder {

    public static GeneralHeaderViewHolder create(ViewGroup parent) {
        return new GeneralHeaderViewHolder(ViewHolderUtils.inflateView(parent, R.layout.general_header_view));
    }

    public GeneralHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(int position) {
    }

    public void setHeight(int height) {
        // Editing the existing params object does not trigger a layout pass, so requestLayout is
        // needed for the new height to apply.
        itemView.getLayoutParams().height = height;
        itemView.requestLayout();
    }
}

/*
 * Base for RecyclerView holders: subclasses look up child views through findView and fill them in
 * bind for an adapter position.
 */
package com.fenvidor.comic.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected final <T extends View> T findView(int id) {
        return (T) itemView.findViewById(id);
    }

    public abstract void bind(int position);
}

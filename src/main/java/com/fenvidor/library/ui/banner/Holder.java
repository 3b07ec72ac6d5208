package com.fenvidor.library.ui.banner;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One banner page: initView looks up the page's views once, updateUI shows one item.
 */
public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}

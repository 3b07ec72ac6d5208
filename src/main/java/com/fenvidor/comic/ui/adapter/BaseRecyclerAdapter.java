/*
 * Backs a RecyclerView with a list of items of type T and leaves binding to each BaseViewHolder,
 * which reads its item back through getItem by position. Subclasses supply onCreateViewHolder, and
 * the row count comes from Utility.size of the list.
 */
package com.fenvidor.comic.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.util.Utility;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected List<T> items;

    @SuppressWarnings("unused")
    public void setItems(List<T> items) {
        this.items = items;
    }

    @SuppressWarnings("unused")
    public void appendItems(List<T> items) {
        // Null or empty input returns early, so no refresh is posted for it.
        if (items == null || items.isEmpty()) {
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(position);
        }
    }

    public void clear() {
        if (null != items) {
            items.clear();
        }
    }

    public T getItem(int position) {
        // Out-of-range positions, such as the -1 that getAdapterPosition can return, give null
        // instead of throwing.
        return (null == items || position < 0 || position >= items.size()) ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return Utility.size(items);
    }
}

package com.fenvidor.comic.share.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvidor.comic.share.OnActionItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the adapters for the action row of the share dialog. Each shown dialog adds a click
 * listener; a subclass reports taps on its items through dispatchItemClick.
 */
public abstract class ShareActionItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<OnActionItemClickListener> listeners = new ArrayList<>();

    public int getDataCount() {
        return getItemCount();
    }

    public void addOnActionItemClickListener(OnActionItemClickListener listener) {
        listeners.add(listener);
    }

    protected void dispatchItemClick(View view, int position) {
        for (OnActionItemClickListener listener : listeners) {
            listener.onItemClick(view, position);
        }
    }
}

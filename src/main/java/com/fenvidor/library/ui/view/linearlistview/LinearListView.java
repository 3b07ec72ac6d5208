/*
 * Rebuilds all child views from the adapter on setAdapter and on each data change reported through
 * its observer. Each row gets a click listener that reports to whatever listener is set at the
 * time of the tap.
 */
package com.fenvidor.library.ui.view.linearlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout that shows every view of a ListAdapter at once (no scrolling, no recycling),
 * in the layout's orientation, and reports taps on them. It lays out again when the adapter's
 * data changes.
 */
public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter adapter;
    private OnItemClickListener itemClickListener;

    /**
     * Both a data change and an invalidation rebuild everything. Views are never updated in place.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unregisters from the old adapter so its later changes no longer rebuild this layout.
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        fillChildren();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void fillChildren() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Passes no convertView, so the adapter makes a fresh view for every row on every
            // rebuild.
            final View child = adapter.getView(i, null, this);
            // Rows the adapter marks disabled get no click listener and stay untappable.
            if (adapter.isEnabled(i)) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at tap time, so a listener set after the rows were built still
                        // receives clicks.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(LinearListView.this, child, position, adapter.getItemId(position));
                        }
                    }
                });
            }
            addView(child);
        }
    }
}

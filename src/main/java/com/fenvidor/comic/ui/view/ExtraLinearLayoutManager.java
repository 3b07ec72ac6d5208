/*
 * A LinearLayoutManager that tells subclasses, through preloadItem, which adapter positions have
 * come into view so they can load them ahead of time. It installs itself on the given RecyclerView
 * and reports positions along two paths. A scroll listener reports the newly exposed edge position
 * as the list moves. An adapter observer, on a full data change, posts a delayed message whose
 * handler reports every visible position. Both paths share the remembered first and last reported
 * positions and the cached item count, which the range-change callbacks keep current.
 */
package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class ExtraLinearLayoutManager extends LinearLayoutManager {
    private RecyclerView.Adapter adapter;
    private RecyclerView.AdapterDataObserver adapterObserver;
    private RecyclerView recyclerView;
    /**
     * Cached adapter size passed to preloadItem; refreshed on adapter swaps and by every observer
     * callback.
     */
    private int itemCount;
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    /**
     * The last reported first and last positions; -1 before any report, so the first scroll in a
     * direction that finds a visible item always reports it.
     */
    private int lastLastPosition = -1;
    private int lastFirstPosition = -1;
    // Reports every visible position once the data set has changed
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    firstVisiblePosition = findFirstVisibleItemPosition();
                    lastVisiblePosition = findLastVisibleItemPosition();
                    if (adapter != null) {
                        itemCount = adapter.getItemCount();
                    }
                    // Both positions are -1 when nothing is visible, and the bound check drops a
                    // last position at or past the current end. Example: first 3, last 6,
                    // itemCount 20 gives preloadItem(20, 3) through preloadItem(20, 6).
                    if (lastVisiblePosition >= 0 && firstVisiblePosition >= 0
                            && lastVisiblePosition < itemCount) {
                        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                            preloadItem(itemCount, i);
                        }
                        // Recording the reported range keeps the scroll listener from reporting
                        // the same edge again.
                        lastFirstPosition = firstVisiblePosition;
                        lastLastPosition = lastVisiblePosition;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The manager attaches itself, so callers need not call setLayoutManager;
     * registerAdapterObserver only registers something once an adapter field has been set.
     */
    public ExtraLinearLayoutManager(Context context, RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
        if (this.recyclerView == null) {
            throw new IllegalStateException("the or recyclerView is null.");
        }

        this.recyclerView.setLayoutManager(this);
        this.recyclerView.addOnScrollListener(new RecyclerViewOnScrollListener());
        registerAdapterObserver();
    }

    /**
     * Reads adapter directly, so it needs an adapter to have been set through onAdapterChanged
     * first.
     */
    public void updateItemCount() {
        itemCount = adapter.getItemCount();
    }

    /**
     * The 50 ms delay lets layout run after the data change, so the visible positions read then
     * are the new ones.
     */
    private void scheduleUpdateDelayed() {
        itemCount = adapter.getItemCount();
        handler.sendEmptyMessageDelayed(0, 50L);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Returning the view height makes LinearLayoutManager lay out about one extra screen of
        // items beyond the visible area, so those are bound before they scroll in.
        return getHeight();
    }


    private void scheduleUpdate() {
        scheduleUpdateDelayed();
    }

    private void updateItemCountOnChange() {
        updateItemCount();
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        // Every adapter swap registers a new observer; the observer on the old adapter is
        // removed here.
        if (this.adapter != null && adapterObserver != null) {
            this.adapter.unregisterAdapterDataObserver(adapterObserver);
            adapterObserver = null;
        }
        // The new adapter may be null, in which case no observer is registered.
        this.adapter = newAdapter;
        registerAdapterObserver();
    }

    private void registerAdapterObserver() {
        if (adapter != null) {
            itemCount = adapter.getItemCount();
            // Only a full change schedules the delayed report of all visible items; range changes
            // just refresh the count, so inserted or changed items are reported only by later
            // scrolling.
            adapterObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    scheduleUpdate();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    updateItemCountOnChange();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    updateItemCountOnChange();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    updateItemCountOnChange();
                }

                @Override
                public void onItemRangeRemoved(int fromPosition, int toPosition) {
                    updateItemCountOnChange();
                }
            };
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException from the base layout is printed and dropped rather than
        // passed up to the caller.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            lastVisiblePosition = findLastVisibleItemPosition();
            firstVisiblePosition = findFirstVisibleItemPosition();
            // Scrolling up (dy < 0) exposes items at the top, so only the first visible position
            // is reported, and only when it differs from the last report. Example:
            // lastFirstPosition 12, now 11, gives preloadItem(itemCount, 11).
            if (dy < 0) {
                if (lastFirstPosition != firstVisiblePosition) {
                    preloadItem(itemCount, firstVisiblePosition);
                    lastFirstPosition = firstVisiblePosition;
                    lastLastPosition = lastVisiblePosition;
                }
            }
            // Scrolling down reports the last visible position the same way; both remembered
            // positions are updated so the next change is measured from here.
            if (dy > 0) {
                if (lastLastPosition != lastVisiblePosition) {
                    preloadItem(itemCount, lastVisiblePosition);
                    lastFirstPosition = firstVisiblePosition;
                    lastLastPosition = lastVisiblePosition;
                }
            }
        }
    }

    /**
     * Called from the handler or the scroll listener with the cached item count and one adapter
     * position to load.
     */
    public abstract void preloadItem(int itemCount2, int position);
}

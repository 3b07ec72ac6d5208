/*
 * Looping banner built on a horizontal RecyclerView whose PagerSnapHelper settles one full-size
 * page at a time. setPages stores the creator and data and calls notifyDataSetChanged, which
 * resets the pager to the middle copy of the data. The scroll listener calls onPageSettled, which
 * maps the adapter position back to a data index, jumps back to the middle when near either end,
 * and moves the indicators and listener through selectPage. Auto-turning is a self-reposting
 * Runnable. startTurning arms it, touches pause and resume it, and detaching from the window
 * cancels it.
 */
package com.fenvidor.library.ui.banner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.List;

/**
 * Looping banner: a horizontal pager over the data list that wraps around in both directions,
 * turns by itself every few seconds while shown and untouched, and marks the page in view with a
 * row of indicator images.
 */
public class ConvenientBanner extends RelativeLayout {

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL, ALIGN_PARENT_RIGHT
    }

    /**
     * Delay in milliseconds before the first turn, between turns, and after a touch ends.
     */
    private static final long TURNING_INTERVAL = 3000L;
    /**
     * The pager holds this many copies of the data; it starts in the middle and jumps back there
     * whenever it settles near either end, so swiping never runs out.
     */
    private static final int LOOP_COPIES = 200;

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    /**
     * Snaps each fling or drag to the nearest page. findSnapView on it is how the code learns
     * which page is in view.
     */
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final LinearLayout indicatorLayout;
    private final PageAdapter adapter = new PageAdapter();

    private CBViewHolderCreator creator;
    private List<?> pages = Collections.emptyList();
    private int[] indicatorIds;
    private OnPageChangeListener pageChangeListener;
    private OnItemClickListener itemClickListener;
    /**
     * Data index of the page marked in the indicators, or -1 before any page is selected.
     */
    private int currentPage = -1;
    /**
     * Set only by startTurning and never cleared here. It decides whether a touch release or a
     * reattach schedules the turning again.
     */
    private boolean turning;

    /**
     * Reposts itself after every run, so once started it keeps going until removeCallbacks drops
     * it. It moves only when a page is snapped in view and there are at least two pages.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            View current = snapHelper.findSnapView(layoutManager);
            if (current != null && pages.size() > 1) {
                // Scrolls to the next adapter position rather than the next data index. The looped
                // copies make that the next page, and the pager keeps moving forwards past the
                // last page into the first.
                pager.smoothScrollToPosition(layoutManager.getPosition(current) + 1);
            }
            postDelayed(this, TURNING_INTERVAL);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        pager.setOverScrollMode(OVER_SCROLL_NEVER);
        pager.setAdapter(adapter);
        snapHelper.attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (pageChangeListener != null) {
                    pageChangeListener.onScrollStateChanged(recyclerView, newState);
                }
                // Only a finished scroll counts as a page change. Drags and flings in progress
                // change nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onPageSettled();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (pageChangeListener != null) {
                    pageChangeListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = dp(8);
        params.rightMargin = dp(10);
        addView(indicatorLayout, params);
        // Also places the indicator row before any data arrives. The bottom and right margins are
        // always set, but the right one only shows with ALIGN_PARENT_RIGHT.
        setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    public ConvenientBanner setPages(CBViewHolderCreator creator, List<?> pages) {
        this.creator = creator;
        this.pages = pages;
        notifyDataSetChanged();
        return this;
    }

    /**
     * ids[0] is the image of the other pages, ids[1] that of the page in view.
     */
    public ConvenientBanner setPageIndicator(int[] ids) {
        indicatorIds = ids;
        updateIndicators();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
        // Passing 0 to addRule removes that rule, so switching alignment clears the other one
        // instead of stacking both.
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        indicatorLayout.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public void startTurning() {
        turning = true;
        // Dropping any pending run first keeps repeated calls from queueing several turns at once.
        removeCallbacks(turnTask);
        postDelayed(turnTask, TURNING_INTERVAL);
    }

    /**
     * Call after the data list changed in place: the banner shows its first page again.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // For 3 pages this jumps to startPosition(0) = 200 / 2 * 3 + 0 = 300, the first page of
        // the middle copy.
        layoutManager.scrollToPosition(startPosition(0));
        // Reset first so an empty list leaves no page marked. The next settle with data then
        // selects whatever page shows.
        currentPage = -1;
        if (!pages.isEmpty()) {
            selectPage(0);
        } else {
            updateIndicators();
        }
    }

    private int startPosition(int page) {
        // Positions in the middle copy sit about 100 copies from either end. With a single page
        // there is no loop, so the position is the page itself.
        return pages.size() > 1 ? LOOP_COPIES / 2 * pages.size() + page : page;
    }

    private void onPageSettled() {
        View current = snapHelper.findSnapView(layoutManager);
        if (current == null || pages.isEmpty()) {
            return;
        }
        int position = layoutManager.getPosition(current);
        // For 3 pages, position 301 gives page 1.
        int page = position % pages.size();
        // True when the pager settles in the first or the last copy. For 3 pages (600 positions)
        // that is below 3 or from 597 on, so 598 jumps to 301, which shows the same page 1.
        if (pages.size() > 1 && (position < pages.size() || position >= adapter.getItemCount() - pages.size())) {
            layoutManager.scrollToPosition(startPosition(page));
        }
        if (page != currentPage) {
            selectPage(page);
        }
    }

    private void selectPage(int page) {
        currentPage = page;
        updateIndicators();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(page);
        }
    }

    private void updateIndicators() {
        // No dots for fewer than two pages or before setPageIndicator. indicatorIds then needs at
        // least two entries.
        int count = indicatorIds == null || pages.size() < 2 ? 0 : pages.size();
        // Reuses the existing dots and only trims or adds at the end, so calling this often adds
        // no views.
        while (indicatorLayout.getChildCount() > count) {
            indicatorLayout.removeViewAt(indicatorLayout.getChildCount() - 1);
        }
        while (indicatorLayout.getChildCount() < count) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(dp(3), 0, dp(3), 0);
            indicatorLayout.addView(dot);
        }
        for (int i = 0; i < count; i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(indicatorIds[i == currentPage ? 1 : 0]);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding. At density 2.75, dp(3) is round(8.25) = 8.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the turning; it goes on a full interval after release.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch pauses the turning even when turning was never started. The release branch
            // below only resumes it if it was.
            removeCallbacks(turnTask);
        } else if (turning && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, TURNING_INTERVAL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            // Detaching removed the pending turn, so it is queued again on reattach with a full
            // interval.
            removeCallbacks(turnTask);
            postDelayed(turnTask, TURNING_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the self-reposting turnTask would keep running while the view is off
        // screen.
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private class PageAdapter extends RecyclerView.Adapter<Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Assumes setPages was called first, since the creator supplies the layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            // every page fills the banner, so one swipe moves exactly one page
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            final Holder holder = creator.createHolder(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time because a recycled holder moves between positions.
                    // NO_POSITION shows up while the adapter is being updated.
                    int position = holder.getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION && !pages.isEmpty()) {
                        // Maps the looped position back to a data index. Position 301 with 3 pages
                        // reports 1.
                        itemClickListener.onItemClick(position % pages.size());
                    }
                }
            });
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The raw Holder type makes this call unchecked. The creator's Holder has to accept
            // the list's element type.
            holder.updateUI(pages.get(position % pages.size()));
        }

        @Override
        public int getItemCount() {
            // 200 copies when there are two or more pages. A single page gets one item and cannot
            // be swiped, and an empty list gets none.
            return pages.size() > 1 ? pages.size() * LOOP_COPIES : pages.size();
        }
    }
}

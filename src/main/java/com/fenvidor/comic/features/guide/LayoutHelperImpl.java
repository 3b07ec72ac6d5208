/*
 * Lays out a flow layout's item views line by line for FlowDragLayoutManager, and keeps enough
 * placement data to bring back items that scrolled off the top. layoutLine places one line using
 * the alignment mode held in the manager's layout info, then moves the shared vertical offset to
 * the bottom of that line. fillViews recycles children leaving the viewport; when direction is 1
 * it also records each one's bounds, and whether it starts a row, in recordsByPosition.
 * recycleHiddenItems reads those records back from the current position upward to re-add views
 * above the top. Records come from a pool, and releaseAll gives them back.
 */
package com.fenvidor.comic.features.guide;

import android.graphics.Rect;
import android.support.v4.util.Pools;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LayoutHelperImpl implements ILayoutHelper {

    /**
     * Saved placement of one item: its bounds, and whether it began a line, which decides whether
     * restoring it moves the offset up by a row.
     */
    private static final class LineItemPosRecord {
        Rect bounds;
        boolean firstInLine;

        LineItemPosRecord() {
            bounds = new Rect();
        }

        void setFirstInLine(boolean firstInLine) {
            this.firstInLine = firstInLine;
        }
    }

    /**
     * Bounds and line-start flag of cached items, keyed by adapter position
     */
    private SparseArray<LineItemPosRecord> recordsByPosition = new SparseArray<>();

    /**
     * Created lazily by obtainRecord, sized to the child count at that moment.
     */
    private Pools.SimplePool<LineItemPosRecord> recordPool;
    /**
     * Scratch list used within one fillViews call and cleared at its end.
     */
    private List<View> pendingViews = new ArrayList<>();

    /**
     * Largest line seen so far. It starts at MIN_VALUE so the first line always sets it, and it is
     * used to size the recycler's view cache so a whole line of views can be cached.
     */
    private int maxPendingCount = Integer.MIN_VALUE;

    /**
     * maxLines picks the mode: 0 spaced, 1 left-packed, 2 right-packed, 3 centred; any other value
     * places nothing, though the offset update below still runs.
     */
    @Override
    public void layoutLine(List<View> lineItems,
                           RecyclerView.Recycler recycler,
                           FlowDragLayoutManager layoutManager,
                           boolean atEdge) {
        // alignment mode of each line
        switch (layoutManager.getLayoutInfo().maxLines) {
            case 0: {
                layoutSpaced(lineItems, layoutManager, atEdge, recycler);
                break;
            }
            case 1: {
                layoutForward(lineItems, layoutManager, recycler);
                break;
            }
            case 2: {
                layoutReversed(lineItems, layoutManager, recycler);
                break;
            }
            case 3: {
                layoutCentered(lineItems, layoutManager, recycler);
                break;
            }
        }

        // The condition reduces to scrolling or not atEdge. The new offset is the last view's
        // bottom, e.g. with offset 100 and a last view 48 px high, the offset becomes 148.
        if (layoutManager.getLayoutInfo().scrolling
                || (!layoutManager.getLayoutInfo().scrolling && !layoutManager.getLayoutInfo().atEdge)) {
            // lineItems must not be empty here, or get(size - 1) throws.
            View view = lineItems.get(lineItems.size() - 1);
            layoutManager.getLayoutInfo().offset = layoutManager.getViewBottom(view);
        }

        // Example: lines of 3, 5 and 4 items set the cache size to 3, then to 5, and leave it at
        // 5.
        if (lineItems.size() > maxPendingCount){
            maxPendingCount = lineItems.size();
            recycler.setViewCacheSize(maxPendingCount);
        }

        // Emptied here so the caller can reuse the same list for the next line.
        lineItems.clear();
    }

    private void layoutCentered(List<View> lineItems,
                                FlowDragLayoutManager layoutManager,
                                RecyclerView.Recycler recycler) {
        int dropWidth = 0;
        for (View view : lineItems) {
            dropWidth += layoutManager.getViewWidth(view);
        }
        // Example: available width 300 and items 80 and 100 wide give dropWidth 180 and x = 60 +
        // paddingLeft, so 60 px stay free on each side.
        int x = (layoutManager.getAvailableWidth() - dropWidth) / 2
                + layoutManager.getPaddingLeft();

        int itemCount = lineItems.size();
        for (int i = 0; i < itemCount; i++) {
            View view = lineItems.get(i);
            int viewWidth = layoutManager.getViewWidth(view);
            int viewHeight = layoutManager.getViewHeight(view);
            int offset = layoutManager.getLayoutInfo().offset;
            layoutItem(x,
                    offset,
                    x + viewWidth,
                    offset + viewHeight,
                    view,
                    layoutManager,
                    recycler,
                    i == 0);
            x += viewWidth;
        }
    }

    private void layoutReversed(List<View> lineItems,
                                FlowDragLayoutManager layoutManager,
                                RecyclerView.Recycler recycler) {
        // Starts at the inner right edge and walks the line backwards, so the last item touches
        // the right edge and left-to-right order is kept.
        int left = layoutManager.getWidth() - layoutManager.getPaddingRight();
        for (int i = lineItems.size() - 1; i >= 0; i--) {
            View view = lineItems.get(i);
            int viewWidth = layoutManager.getViewWidth(view);
            int viewHeight = layoutManager.getViewHeight(view);
            int offset = layoutManager.getLayoutInfo().offset;
            // i == 0 still marks the leftmost item as first in line, even though it is placed
            // last.
            layoutItem(left - viewWidth,
                    offset,
                    left,
                    offset + viewHeight,
                    view,
                    layoutManager,
                    recycler,
                    i == 0);
            left -= viewWidth;
        }
    }

    /**
     * Justifies the line by spreading the leftover width evenly over the gaps. Example: available
     * width 300 with widths 60, 80 and 100 gives spacing (300-240)/2 = 30 and lefts at p, p+90 and
     * p+200, so the last item ends at p+300.
     */
    private void layoutSpaced(List<View> lineItems,
                              FlowDragLayoutManager layoutManager,
                              boolean atEdge,
                              RecyclerView.Recycler recycler) {
        layoutManager.getLayoutInfo();
        int spacing = 0;
        // One item, or a line at the edge, gets zero spacing and packs to the left like
        // layoutForward. Integer division can leave up to (n-2) px unused on the right.
        if (lineItems.size() > 1 && !atEdge) {
            int totalWidth = 0;
            for (View lineItem : lineItems) {
                totalWidth += layoutManager.getViewWidth(lineItem);
            }
            spacing = (layoutManager.getAvailableWidth() - totalWidth)
                    / (lineItems.size() - 1);
        }
        int left = layoutManager.getPaddingLeft();
        for (int i = 0; i < lineItems.size(); i++) {
            View view = lineItems.get(i);
            int viewWidth = layoutManager.getViewWidth(view);
            int viewHeight = layoutManager.getViewHeight(view);
            int offset = layoutManager.getLayoutInfo().offset;
            layoutItem(left,
                    offset,
                    left + viewWidth,
                    offset + viewHeight,
                    view,
                    layoutManager,
                    recycler,
                    i == 0);
            left += (viewWidth + spacing);
        }
    }

    private void layoutForward(List<View> lineItems,
                               FlowDragLayoutManager layoutManager,
                               RecyclerView.Recycler recycler) {
        // Packs the items from the left padding with no gaps.
        int left = layoutManager.getPaddingLeft();
        for (int i = 0; i < lineItems.size(); i++) {
            View view = lineItems.get(i);
            int viewWidth = layoutManager.getViewWidth(view);
            int viewHeight = layoutManager.getViewHeight(view);
            int offset = layoutManager.getLayoutInfo().offset;
            layoutItem(left,
                    offset,
                    left + viewWidth,
                    offset + viewHeight,
                    view,
                    layoutManager,
                    recycler,
                    i == 0);
            left += viewWidth;
        }
    }

    /**
     * Walks from layoutInfo.position down toward 0, re-adding each recorded view above the current
     * offset with its saved left and right. It stops once offset plus scrollDelta is at or above
     * the top limit, and it expects a record for every position it visits.
     */
    @Override
    public void recycleHiddenItems(RecyclerView.Recycler recycler,
                                   RecyclerView.State state,
                                   FlowDragLayoutManager layoutManager) {
        FlowDragLayoutManager.LayoutInfo layoutInfo = layoutManager.getLayoutInfo();
        for (int i = layoutInfo.position; i >= 0; i--) {
            LineItemPosRecord record = recordsByPosition.get(i);
            Rect bounds = record.bounds;
            int viewHeight = bounds.bottom - bounds.top;
            // Tested before fetching the view, so the stop uses the offset left by the previous
            // item.
            if (layoutInfo.offset + layoutInfo.scrollDelta <= layoutManager.getTopLimit()) {
                break;
            }
            View viewForPosition = recycler.getViewForPosition(i);
            // Inserted at child index 0, which keeps children ordered top to bottom; fillViews
            // relies on that order when it scans from index 0.
            layoutManager.addView(viewForPosition, 0);
            layoutManager.measureChild(viewForPosition, 0, 0);
            layoutManager.layoutDecorated(
                    viewForPosition,
                    bounds.left,
                    layoutInfo.offset - viewHeight,
                    bounds.right,
                    layoutInfo.offset);
            // Positions run downward, so a row's line-start item is visited last. Example: offset
            // 500 and positions 9, 8, 7 forming a 40 px row: all three go to 460–500, then the
            // offset becomes 460.
            if (record.firstInLine) {
                layoutInfo.offset -= viewHeight;
            }
            // The record is given back to the pool and removed from the map, so each saved
            // placement is used once.
            releaseRecord(record);
            recordsByPosition.remove(i);
        }
    }

    /**
     * Put the view into layout or remove it from children views,
     * depends on current layout state.
     *
     * @param offsetLeft  left of the view
     * @param offsetTop   top of the view
     * @param offsetRight right of the view
     * @param offsetEnd   bottom of the view
     * @param view        the view wants to layout or recycle
     * @param layoutManager layout manager
     * @param recycler    Recycler to use for fetching potentially cached views for a position
     */
    private void layoutItem(int offsetLeft,
                            int offsetTop,
                            int offsetRight,
                            int offsetEnd,
                            View view,
                            FlowDragLayoutManager layoutManager,
                            RecyclerView.Recycler recycler,
                            boolean firstInLine) {
        // Three outcomes: while scrolling, the view is placed; when not scrolling and at the edge,
        // its bounds are recorded under its adapter position and the view is recycled instead of
        // shown; otherwise, it is placed.
        FlowDragLayoutManager.LayoutInfo info = layoutManager.getLayoutInfo();
        if (info.scrolling) {
            layoutManager.layoutDecorated(view, offsetLeft, offsetTop, offsetRight, offsetEnd);
        } else {
            if (info.atEdge) {
                LineItemPosRecord record = obtainRecord(layoutManager);
                record.setFirstInLine(firstInLine);
                record.bounds.set(offsetLeft, offsetTop, offsetRight, offsetEnd);
                recordsByPosition.put(layoutManager.getPosition(view), record);
                layoutManager.recycleView(view, recycler);
            } else {
                layoutManager.layoutDecorated(view, offsetLeft, offsetTop, offsetRight, offsetEnd);
            }
        }
    }

    /**
     * SimplePool.release throws if the record is already pooled, and such exceptions are printed
     * and ignored; when the pool is full, the record is simply dropped.
     */
    private void releaseRecord(LineItemPosRecord record) {
        try {
            recordPool.release(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles children that the pending scroll moves out of view. It returns early with no
     * children or a negative scrollDelta. Direction 1 scans from the top and records each leaving
     * child, while direction -1 scans from the bottom without recording.
     */
    @Override
    public void fillViews(RecyclerView.Recycler recycler,
                          RecyclerView.State state,
                          FlowDragLayoutManager layoutManager) {
        if (layoutManager.getChildCount() == 0) {
            return;
        }
        FlowDragLayoutManager.LayoutInfo layoutInfo = layoutManager.getLayoutInfo();
        if (layoutInfo.scrollDelta < 0) {
            return;
        }
        if (layoutInfo.direction == 1) {
            // The MAX_VALUE sentinel makes the first child always count as a line start. Example:
            // tops 0, 0, 0, 40, 40 give true, false, false, true, false.
            int lastRow = Integer.MAX_VALUE;
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                final View child = layoutManager.getChildAt(i);
                //判断是否需要回收每一行数据
                if (layoutManager.getViewBottom(child) - layoutInfo.scrollDelta > layoutManager
                        .getTopLimit()) {
                    break;
                }
                // Rows are told apart by equal top values, so items in one line must share a top
                // for the line-start flags to be right.
                int top = layoutManager.getViewTop(child);
                if (top != lastRow) {
                    cacheItem(child, layoutManager, true);
                    lastRow = top;
                } else {
                    cacheItem(child, layoutManager, false);
                }
                // Views are collected rather than recycled inside the loop, because recycling
                // removes a child and would shift the getChildAt indices being walked.
                pendingViews.add(child);
            }
        } else if (layoutInfo.direction == -1) {
            for (int i = layoutManager.getChildCount() - 1; i >= 0; i--) {
                final View child = layoutManager.getChildAt(i);
                // Stops at the first child, counting from the bottom, whose top after the shift is
                // still above the bottom edge; everything below it is recycled.
                if (layoutManager.getViewTop(child) + layoutInfo.scrollDelta < layoutManager
                        .getHeight() - layoutManager.getPaddingBottom()) {
                    break;
                }
                pendingViews.add(child);
            }
        }

        if (pendingViews.size() > 0) {
        }

        for (View view : pendingViews) {
            layoutManager.recycleView(view, recycler);
        }

        pendingViews.clear();
    }

    @Override
    public void releaseAll() {
        for (int i = 0; i < recordsByPosition.size(); i++) {
            LineItemPosRecord record = recordsByPosition.valueAt(i);
            if (record != null) {
                releaseRecord(record);
            }
        }
        recordsByPosition.clear();
    }

    private void cacheItem(View view,
                           FlowDragLayoutManager layoutManager,
                           boolean firstInLine) {
        LineItemPosRecord record = obtainRecord(layoutManager);
        record.setFirstInLine(firstInLine);
        // These bounds include decorations and margins, unlike the raw rectangles layoutItem
        // records.
        layoutManager.getDecoratedBoundsWithMargins(view, record.bounds);
        recordsByPosition.put(layoutManager.getPosition(view), record);
    }

    /**
     * The pool's capacity is fixed by the child count at the first call. When the pool is empty, a
     * new record is created instead.
     */
    private LineItemPosRecord obtainRecord(FlowDragLayoutManager layoutManager) {
        if (recordPool == null) {
            // Pool sized to the number of children currently attached
            recordPool = new Pools.SimplePool<>(layoutManager.getChildCount());
        }
        LineItemPosRecord record = recordPool.acquire();
        return record == null ? new LineItemPosRecord() : record;
    }
}

/*
 * A RecyclerView layout manager that scrolls vertically and groups items left to right into rows.
 * A new row starts when the next item's width, margins included, would pass the width inside the
 * paddings, and each finished row is handed to the helper's layoutLine. State shared by layout and
 * scrolling lives in one LayoutInfo: the anchor position and top, the fill direction, the running
 * offset and the scroll distance. onLayoutChildren scraps all children and fills again.
 * scrollVerticallyBy clamps dy at the first and last items, calls the helper, moves the anchor
 * past the edge view, fills and then shifts the children. Each data-change callback resets
 * LayoutInfo and sets dataChanged, so the next layout pass skips its own reset.
 */
package com.fenvidor.comic.features.guide;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定到RecyclerView实现流式拖动布局管理。
 */

public class FlowDragLayoutManager extends RecyclerView.LayoutManager {

    /**
     * A single instance per manager holds these values across layout passes; getLayoutInfo returns
     * that same object, so changes made through it affect the next fill.
     */
    protected static final class LayoutInfo {

        /**
         * 标记数据集已变化且已重置{@link LayoutInfo}。
         */
        boolean dataChanged = false;
        /**
         * 标记正在滚动。
         */
        boolean scrolling = false;
        /**
         * 标记正在起点边缘。
         */
        boolean atEdge = false;
        /**
         * 垂直偏移。
         */
        int offset;
        /**
         * 滚动距离。
         */
        int scrollDelta;
        /**
         * 起点View位置。
         */
        int position;
        /**
         * 起点View距离顶边。
         */
        int anchorTop;
        /**
         * 布局填充方向（-1向上，1向下）。
         */
        int direction;
        /**
         * 展示的最大行数。
         */
        int maxLines;
    }

    private LayoutInfo layoutInfo = new LayoutInfo();
    private ILayoutHelper layoutHelper = new LayoutHelperImpl();
    /**
     * Collects the views of the row being built in fillBelow before they are passed to layoutLine.
     */
    private List<View> flowViews = new ArrayList<>();


    /**
     * 默认构造方法。
     */
    public FlowDragLayoutManager() {
        this(0);
    }

    /**
     * 构造方法。
     *
     * @param maxLines 展示的最大行数
     */
    public FlowDragLayoutManager(int maxLines) {
        this.layoutInfo.maxLines = maxLines;
    }

    /**
     * WRAP_CONTENT in both directions lets each item keep its measured size, which the
     * row-wrapping width check depends on.
     */
    @Override public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override public boolean canScrollVertically() {
        return true;
    }

    @Override public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 数据集为空时回收所有View。
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
        } else {
            // 数据集变化时已重置过布局信息。
            if (layoutInfo.dataChanged) {
                layoutInfo.dataChanged = false;
            } else {
                resetLayoutInfo();
            }
            // All attached views are scrapped first, so fillBelow can add the visible ones again
            // from scratch without old children staying attached next to the new ones.
            detachAndScrapAttachedViews(recycler);
            fillLayout(recycler, state);
        }
    }

    /**
     * 填充布局。
     *
     * @param recycler  {@link RecyclerView.Recycler}
     * @param state     {@link RecyclerView.State}
     */
    private void fillLayout(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // resetLayoutInfo sets direction to 1 and scrollVerticallyBy sets 1 or -1; any other value
        // lays out nothing.
        switch (layoutInfo.direction) {
            case -1:
                fillAbove(recycler, state);
                break;
            case 1:
                fillBelow(recycler, state);
                break;
        }
    }

    /**
     * 添加view到顶部。
     *
     * @param recycler  {@link RecyclerView.Recycler}
     * @param state     {@link RecyclerView.State}
     */
    private void fillAbove(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 慎重判断top边缘的view是否完全展示。
        if (layoutInfo.offset + layoutInfo.scrollDelta > getPaddingTop()) {
            // Filling upward goes only through the helper's recycleHiddenItems and the clamp
            // below; this method adds no views itself.
            layoutHelper.recycleHiddenItems(recycler, state, this);
            clampTopOffset(state);
        }
    }

    /**
     * 限定top边缘的view“不会删除过头”。
     *
     * @param state     {@link RecyclerView.State}
     */
    private void clampTopOffset(RecyclerView.State state) {
        // Limits upward scrolling only when the top child is adapter item 0. Example: paddingTop
        // 10, view top -30, scrollDelta 50 gives 10 - 20 = -10 < 0, so scrollDelta becomes |-30 -
        // 10| = 40 and item 0 ends exactly at the padding.
        final View edgeView = getEdgeView(true);
        if (getPosition(edgeView) == 0) {
            if (getPaddingTop() - (getViewTop(edgeView) + layoutInfo.scrollDelta) < 0) {
                layoutInfo.scrollDelta = Math.abs(getViewTop(edgeView) - getPaddingTop());
            }
        }
    }

    /**
     * 添加view到底部。
     *
     * @param recycler  {@link RecyclerView.Recycler}
     * @param state     {@link RecyclerView.State}
     */
    private void fillBelow(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 慎重判断bottom边缘的view是否完全展示。
        if (getChildCount() <= 0 ||
                layoutInfo.offset - layoutInfo.scrollDelta < getHeight() - getPaddingBottom()) {
            // A row starts with its width counter at zero. Adding each view's full
            // width, margins included, is compared with getAvailableWidth, which already excludes
            // both paddings.
            int height = 0;
            // While scrolling, filling starts at layoutInfo.position, the item past the bottom
            // edge view set by scrollVerticallyBy. A full layout starts at item 0 and calls the
            // helper's releaseAll first.
            int offsetPosition = 0;
            if (layoutInfo.scrolling) {
                offsetPosition = layoutInfo.position;
            }
            if (!layoutInfo.scrolling) {
                layoutHelper.releaseAll();
            }
            for (int i = offsetPosition; i < state.getItemCount(); i++) {
                View child = recycler.getViewForPosition(i);
                addView(child);
                // Each view is added and measured before its width is known, which is why a view
                // that falls below the bottom limit is removed again further down.
                measureChild(child, 0, 0);
                int width = getViewWidth(child);
                // Example with available width 300 and views 120, 120 and 100: running sums 120
                // and 240 fit. 340 does not, so the first two go out as one row through
                // layoutLine(..., false), and the third opens a new row at 100.
                if (height + width <= getAvailableWidth()) {
                    flowViews.add(child);
                    height += width;
                    // The last adapter item closes the current row with the final flag true;
                    // atEdge only changes outside scrolling.
                    if (i == state.getItemCount() - 1) {
                        if (!layoutInfo.scrolling) {
                            layoutInfo.atEdge = i < layoutInfo.position;
                        }
                        layoutHelper.layoutLine(flowViews, recycler, this, true);
                    }
                } else {
                    if (!layoutInfo.scrolling) {
                        // i - 1 is the last index of the row being closed, so atEdge reports
                        // whether that row ends before the anchor position.
                        layoutInfo.atEdge = i - 1 < layoutInfo.position;
                    }
                    layoutHelper.layoutLine(flowViews, recycler, this, false);
                    // 判断当前view是否能完全展示，避免加载太多不展示的View。
                    if (layoutInfo.offset - layoutInfo.scrollDelta >= getHeight() - getPaddingBottom()) {
                        removeAndRecycleView(child, recycler);
                        break;
                    }
                    // The overflowing view starts the new row, with the sum reset and its own
                    // width added.
                    height = 0;
                    flowViews.add(child);
                    height += width;
                    if (i == state.getItemCount() - 1) {
                        if (!layoutInfo.scrolling) {
                            layoutInfo.atEdge = i < layoutInfo.position;
                        }
                        layoutHelper.layoutLine(flowViews, recycler, this, true);
                    }
                }
            }
            // A full layout has scrollDelta 0 from resetLayoutInfo, so the bottom clamp only runs
            // while scrolling.
            if (layoutInfo.scrollDelta != 0) {
                clampBottomOffset(state);
            }
        }
    }

    /**
     * 限定bottom边缘的view“不会删除过头”。
     *
     * @param state     {@link RecyclerView.State}
     */
    private void clampBottomOffset(RecyclerView.State state) {
        final View edgeView = getEdgeView(false);
        // Applies only when the bottom child is the last adapter item. Example: height 800,
        // paddingBottom 0, bottom 850, scrollDelta 80 gives 800 - 770 = 30 > 0, so scrollDelta
        // becomes 50 and the last item stops at the bottom edge.
        if (getPosition(edgeView) == state.getItemCount() - 1) {
            if (getHeight() - getPaddingBottom() - (getViewBottom(edgeView) - layoutInfo.scrollDelta) > 0) {
                layoutInfo.scrollDelta = getViewBottom(edgeView) - (getHeight() - getPaddingBottom());
            }
        }
    }

    /**
     * 更新{@link #layoutInfo}
     */
    private void resetLayoutInfo() {
        // Anchors at the first attached child's top and position, falling back to item 0 when that
        // position is past the current item count, as after removals. With no children, the anchor
        // is the top padding and item 0.
        if (getChildCount() != 0) {
            final View scapViewTop = getEdgeView(true);
            layoutInfo.anchorTop = getViewTop(scapViewTop);
            layoutInfo.position = getPosition(scapViewTop);
            if (layoutInfo.position >= getItemCount()) {
                layoutInfo.position = 0;
            }
        } else {
            layoutInfo.anchorTop = getPaddingTop();
            layoutInfo.position = 0;
        }
        layoutInfo.offset = layoutInfo.anchorTop;
        layoutInfo.scrollDelta = 0;
        layoutInfo.direction = 1;
        layoutInfo.scrolling = false;
        layoutInfo.atEdge = false;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = 0;
        if (dy != 0 && getChildCount() != 0) {
            if (dy > 0) {
                final View bottomEdgeView = getEdgeView(false);
                // dy is only limited when the last adapter item is attached. Space left below it
                // means there is nothing to scroll; a negative value is the overhang, and dy is
                // cut to it. Example: height 800 with last bottom 830 gives -30, so dy 50 becomes
                // 30.
                if (getPosition(bottomEdgeView) == state.getItemCount() - 1) {
                    int viewSpaceBottom = getHeight() - getPaddingBottom() - getViewBottom(bottomEdgeView);
                    // 已滚动到bottom边缘第一个view的底部。
                    if (viewSpaceBottom != 0) {
                        // 需要滚动的距离小于view底部的剩余空间，以viewSpaceBottom为准。
                        if (viewSpaceBottom < 0) {
                            dy = Math.min(-viewSpaceBottom, dy);
                        } else {
                            return consumed;
                        }
                    } else {
                        return consumed;
                    }
                }
            } else {
                final View topEdgeView = getEdgeView(true);
                // Mirror case at the top. Example: paddingTop 0 with first top -20 gives
                // viewSpaceTop 20, so dy -50 becomes -20.
                if (getPosition(topEdgeView) == 0) {
                    int viewSpaceTop = getPaddingTop() - getViewTop(topEdgeView);
                    if (viewSpaceTop != 0) {
                        if (viewSpaceTop > 0) {
                            dy = Math.max(-viewSpaceTop, dy);
                        } else {
                            return consumed;
                        }
                    } else {
                        return consumed;
                    }
                }
            }
            // For fillViews, scrollDelta is capped at how far the edge child reaches past the
            // limit. It is then replaced by the full |dy| for fillLayout.
            if (dy > 0) {
                layoutInfo.scrollDelta = Math.min(getViewBottom(getEdgeView(false)) - (getHeight() - getPaddingBottom()), dy);
                layoutInfo.direction = 1;
            } else {
                layoutInfo.scrollDelta = Math.min(Math.abs(getPaddingTop() - getViewTop(getEdgeView(true))), -dy);
                layoutInfo.direction = -1;
            }
            layoutHelper.fillViews(recycler, state, this);
            layoutInfo.scrollDelta = Math.abs(dy);
            // The next fill starts just past the edge: after the bottom child (its bottom,
            // position + 1) or before the top child (its top, position - 1).
            if (dy > 0) {
                final View bottomEdgeView = getEdgeView(false);
                layoutInfo.offset = getViewBottom(bottomEdgeView);
                layoutInfo.position = getPosition(bottomEdgeView) + 1;
            } else {
                final View topEdgeView = getEdgeView(true);
                layoutInfo.offset = getViewTop(topEdgeView);
                layoutInfo.position = getPosition(topEdgeView) - 1;
            }
            // scrolling stays true until resetLayoutInfo. It makes fillBelow resume from
            // layoutInfo.position instead of 0 and leaves atEdge unchanged.
            layoutInfo.scrolling = true;
            fillLayout(recycler, state);
            // consumed takes dy's sign and the possibly clamped scrollDelta. Children are shifted
            // by its negative, and RecyclerView is told how much of dy was used; for example, 30
            // shifts the children up 30.
            consumed = (dy > 0) ? layoutInfo.scrollDelta : -layoutInfo.scrollDelta;
            offsetChildrenVertical(-consumed);
        }
        return consumed;
    }

    /**
     * Top, bottom, width and height all include margins, so all row and edge arithmetic here uses
     * margin-inclusive sizes.
     */
    protected int getViewTop(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedTop(view) - params.topMargin;
    }

    /**
     * 返回top或bottom边缘的view。
     * @param top   {@code true}返回top
     * @return  边缘view
     */
    protected View getEdgeView(boolean top) {
        // Edges are picked by child index: 0 for the top, the last index for the bottom. This
        // matches fillBelow adding children in adapter order.
        return this.getChildAt(top ? 0 : getChildCount() - 1);
    }

    /**
     * @see #getViewTop(View)
     */
    protected int getViewBottom(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedBottom(view) + params.bottomMargin;
    }

    /**
     * @return 可用宽度
     */
    protected int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * @see #getViewTop(View)
     */
    protected int getViewWidth(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
    }

    /**
     * @see #getViewTop(View)
     */
    protected int getViewHeight(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
    }

    protected LayoutInfo getLayoutInfo() {
        return layoutInfo;
    }

    /**
     * @return the top edge that rows are laid out from and recycled beyond
     */
    protected int getTopLimit() {
        return getPaddingTop();
    }

    protected void recycleView(View view, RecyclerView.Recycler recycler) {
        removeAndRecycleView(view, recycler);
    }

    // 数据集发生变化

    @Override public void onItemsMoved(RecyclerView recyclerView, int index, int count, int itemCount) {
        // Every change callback below does the same thing: reset LayoutInfo from the current
        // children and set dataChanged, so onLayoutChildren skips its own reset once and clears
        // the flag.
        layoutInfo.dataChanged = true;
        resetLayoutInfo();
    }

    @Override public void onItemsRemoved(RecyclerView recyclerView, int position, int itemCount) {
        layoutInfo.dataChanged = true;
        resetLayoutInfo();
    }

    @Override public void onItemsAdded(RecyclerView recyclerView, int position, int itemCount) {
        layoutInfo.dataChanged = true;
        resetLayoutInfo();
    }

    @Override public void onItemsUpdated(RecyclerView recyclerView, int position, int itemCount) {
        layoutInfo.dataChanged = true;
        resetLayoutInfo();
    }

    @Override public void onItemsUpdated(RecyclerView recyclerView, int position, int itemCount, Object payload) {
        layoutInfo.dataChanged = true;
        resetLayoutInfo();
    }

    @Override public void onItemsChanged(RecyclerView recyclerView) {
        layoutInfo.dataChanged = true;
        resetLayoutInfo();
    }
}

/*
 * Operations a FlowDragLayoutManager hands off: laying out one line of item views, restoring items
 * above the top from cached positions, recycling items that scrolled out, and releasing that
 * cached state.
 */
package com.fenvidor.comic.features.guide;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public interface ILayoutHelper {
    void layoutLine(List<View> lineItems,
                    RecyclerView.Recycler recycler,
                    FlowDragLayoutManager layoutManager,
                    boolean atEdge);

    void recycleHiddenItems(RecyclerView.Recycler recycler,
                            RecyclerView.State state,
                            FlowDragLayoutManager layoutManager);

    void fillViews(RecyclerView.Recycler recycler,
                   RecyclerView.State state,
                   FlowDragLayoutManager layoutManager);

    void releaseAll();
}

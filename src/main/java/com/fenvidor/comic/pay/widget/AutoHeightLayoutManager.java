/*
 * A vertical LinearLayoutManager that sizes its RecyclerView to heightRatio times the first item's
 * height, so the list shows a fixed number of rows. The constructor turns auto-measure off so that
 * RecyclerView calls the onMeasure override below.
 */
package com.fenvidor.comic.pay.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AutoHeightLayoutManager extends LinearLayoutManager {

    /**
     * A value of 0 or less makes onMeasure report a height of 0 whatever the items are.
     */
    private int heightRatio = 0;

    public AutoHeightLayoutManager(Context context, int heightRatio) {
        super(context, VERTICAL, false);
        this.heightRatio = heightRatio;
        setAutoMeasureEnabled(false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Example: a first item 120px tall with a ratio of 3 gives a 360px list at the full width
        // of the spec. With no items, the height is 0.
        if (heightRatio > 0 && recycler != null && state != null && state.getItemCount() > 0) {
            View view = recycler.getViewForPosition(0);
            if (view != null) {
                measureChild(view, 0, 0);
                int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                int measuredHeight = view.getMeasuredHeight();
                setMeasuredDimension(measuredWidth, measuredHeight * heightRatio);
            }
        } else {
            setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), 0);
        }
    }
}

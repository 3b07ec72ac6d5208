/*
 * Abstract layout manager whose smooth scrolls run faster than the default by replacing the
 * scroller's speed.
 */
package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 线性布局管理器,设置滑动速度
 */
public abstract class SpeedyLinearLayoutManager extends ExtraLinearLayoutManager {

    public SpeedyLinearLayoutManager(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller per call; the direction toward the target comes from this layout
        // manager's own computeScrollVectorForPosition.
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return SpeedyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel: at densityDpi 480 this is about 0.0104, so 1000
                        // px takes roughly 10 ms; a larger numerator slows scrolling.
                        return 5f / (float) displayMetrics.densityDpi;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

}

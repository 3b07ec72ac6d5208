/*
 * RecyclerView decoration that reserves space after each item and draws a thin line in it, below
 * items for orientation 1 and to the right of items otherwise. getItemOffsets and the draw methods
 * use the same thickness and margins, so the line lands inside the gap that was reserved.
 * setMargins belongs before layout, since it only changes fields read on the next pass.
 */
package com.fenvidor.comic.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_LINE_COLOR = Color.parseColor("#F0F0F0");

    private int lineThickness = 1; // 线粗
    private int color = DEFAULT_LINE_COLOR; // 分割线颜色

    private int leftOffset;
    private int topOffset;
    private int rightOffset;
    private int bottomOffset;

    private int orientation;

    /**
     * Its colour is fixed at construction to the default line colour.
     */
    private Paint paint;

    public SimpleDividerItemDecoration(int orientation) {
        this.orientation = orientation;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(DEFAULT_LINE_COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // orientation 1 is vertical
        if (orientation == 1) {
            // Space below each item is the line plus its margins: thickness 1 with top 4 and
            // bottom 4 reserves 9 px.
            outRect.set(0, 0, 0, lineThickness + topOffset + bottomOffset);
        } else {
            outRect.set(0, 0, lineThickness + leftOffset + rightOffset, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDrawOver runs after the children are drawn, so the lines are painted on top of item
        // content.
        super.onDrawOver(c, parent, state);
        if (orientation == 1) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void setMargins(int left, int top, int right, int bottom){
        this.leftOffset = left;
        this.topOffset = top;
        this.rightOffset = right;
        this.bottomOffset = bottom;
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // The line spans the list's inner width, inset further by the left and right margins.
        final int left = parent.getPaddingLeft() + leftOffset;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - rightOffset;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts topOffset below the child's bottom edge plus its margin, matching the
            // reserved gap: bottom 100 with margin 0 and topOffset 4 draws from 104 to 105. Every
            // attached child gets a line, the last one included.
            final int top = child.getBottom() + params.bottomMargin + topOffset;
            final int bottom = top + lineThickness;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop() + topOffset;
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom() - bottomOffset;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirror of drawVertical along the x axis, placing the line leftOffset past the
            // child's right edge.
            final int left = child.getRight() + params.rightMargin + leftOffset;
            final int right = left + lineThickness;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

}

/*
 * A row container whose measure pass both computes and stores each child's position. onMeasure
 * walks the children left to right, shifts each one back onto the previous one by the overlap
 * width, and saves its bounds in the child's tag as a Location. onLayout only applies those stored
 * bounds, so it depends on a measure pass having run first. Children are drawn in reverse order,
 * which puts the first child on top of the ones after it.
 */
package com.fenvidor.comic.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.library.ui.R;

/**
 * Lays children out in a row, each overlapping the previous one; children that do not fit are removed.
 */
public class OverLappingLayout extends ViewGroup {

    /**
     * Pixels each child after the first shifts back over its predecessor, read from the first
     * styleable attribute; 0 gives a plain row with no overlap.
     */
    private int overlap;

    public OverLappingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverLappingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OverLappingLayout);

        if (typedArray != null) {
            overlap = typedArray.getDimensionPixelSize(0, 0);
            typedArray.recycle();
        }
        // Needed so the view system consults getChildDrawingOrder at all.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int mode2 = MeasureSpec.getMode(heightMeasureSpec);
        int desireWidth = 0;
        int desireHeight = 0;
        int factWidth = MeasureSpec.getSize(widthMeasureSpec);
        int factHeight = MeasureSpec.getSize(heightMeasureSpec);

        int count = getChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        boolean first = true;
        for (int i = 0; i < count; i++) {
            // With a spec width of 0 no child is measured or placed, and the measured width is
            // just the padding unless the mode is EXACTLY.
            if (factWidth == 0) {
                break;
            }
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // desireWidth is the row width so far, so a child after the first starts overlap
            // pixels before the previous child's right edge.
            int childLeft = first ? left : left + desireWidth - overlap;
            // The child's tag is overwritten with its bounds, so any tag set on a child from
            // outside is replaced at the next measure.
            child.setTag(new Location(childLeft, top, childLeft + childWidth, top + childHeight));
            int current = childWidth;
            if (!first) {
                current -= overlap;
            }
            // The child that would pass the spec width is removed together with every child after
            // it, and the loop stops. Example: spec width 100, overlap 10, four 40 px children:
            // widths add up to 40, 70, 100, and the fourth would reach 130, so it is removed.
            if (desireWidth + current > factWidth) {
                for (int m = count - 1; m >= i; m--) {
                    removeViewAt(m);
                }
                break;
            }
            desireWidth = desireWidth + current;
            first = false;
            if (childHeight > desireHeight) {
                desireHeight = childHeight;
            }
        }

        // In EXACTLY mode, the spec size given by the parent is used as is.
        desireWidth = desireWidth + getPaddingLeft() + getPaddingRight();
        desireHeight = desireHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(mode == MeasureSpec.EXACTLY ? factWidth : desireWidth,
                mode2 == MeasureSpec.EXACTLY ? factHeight : desireHeight);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Draw pass i draws child count-1-i; with three children the order is 2, 1, 0, so child 0
        // is drawn last and shows on top.
        return childCount - 1 - i;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int j = 0; j < count; j++) {
            View child = getChildAt(j);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            Location location = (Location) child.getTag();
            // Children without a stored Location are skipped.
            if (location == null) {
                continue;
            }
            child.layout(location.left, location.top, location.right, location.bottom);
        }
    }

    /**
     * Bounds in this layout's coordinates, padding included, as computed in onMeasure.
     */
    public class Location {
        public int left;
        public int top;
        public int right;
        public int bottom;

        Location(int l, int t, int r, int b) {
            left = l;
            top = t;
            right = r;
            bottom = b;
        }
    }
}

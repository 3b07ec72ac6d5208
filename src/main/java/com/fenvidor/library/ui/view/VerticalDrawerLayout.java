package com.fenvidor.library.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A drawer that is pulled down from the top over the content. The first child is the content,
 * the second the drawer; openDrawer and closeDrawer slide the drawer in and out, the content
 * below an open drawer is dimmed, and a tap on it closes the drawer.
 */
public class VerticalDrawerLayout extends FrameLayout {

    public static class SimpleDrawerListener {
        /**
         * slideOffset runs from 0 (closed) to 1 (open).
         */
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }
    }

    private static final long SLIDE_DURATION = 250L;
    private static final int SCRIM_COLOR = 0x99000000;

    private SimpleDrawerListener drawerListener;
    private ValueAnimator animator;
    private float slideOffset;
    private boolean open;

    public VerticalDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(SimpleDrawerListener listener) {
        drawerListener = listener;
    }

    /**
     * True once the drawer was opened, also while it is still sliding in.
     */
    public boolean isDrawerOpen() {
        return open;
    }

    public void openDrawer() {
        slideTo(true);
    }

    public void closeDrawer() {
        slideTo(false);
    }

    private View getDrawer() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void slideTo(boolean toOpen) {
        open = toOpen;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(slideOffset, toOpen ? 1f : 0f);
        animator.setDuration((long) (SLIDE_DURATION * Math.abs((toOpen ? 1f : 0f) - slideOffset)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setSlideOffset(float offset) {
        slideOffset = offset;
        View drawer = getDrawer();
        if (drawer != null) {
            placeDrawer(drawer);
            if (drawerListener != null) {
                drawerListener.onDrawerSlide(drawer, offset);
            }
        }
        invalidate();
    }

    private void placeDrawer(View drawer) {
        drawer.setTranslationY(-(1f - slideOffset) * drawer.getBottom());
        drawer.setVisibility(slideOffset > 0f ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View drawer = getDrawer();
        if (drawer != null) {
            placeDrawer(drawer);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == getChildAt(0) && slideOffset > 0f) {
            int alpha = (int) ((SCRIM_COLOR >>> 24) * slideOffset);
            canvas.drawColor(alpha << 24 | (SCRIM_COLOR & 0xFFFFFF));
        }
        return result;
    }

    private boolean isBelowDrawer(MotionEvent event) {
        View drawer = getDrawer();
        return drawer != null && event.getY() > drawer.getBottom() + drawer.getTranslationY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While open, touches on the dimmed content are kept from it.
        return open && isBelowDrawer(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!open) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isBelowDrawer(event)) {
            closeDrawer();
        }
        return true;
    }
}

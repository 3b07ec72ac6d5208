/*
 * A ViewPager that watches every touch before normal paging and turns it into tap, drag,
 * long-press and multi-touch callbacks on a MyMotionEventListener. dispatchTouchEvent keeps the
 * down point and the dragged and multi-touch flags for the current gesture and schedules the long
 * press as a handler message. onInterceptTouchEvent and onTouchEvent then apply pagingEnabled and
 * the one-shot pageEnableOnce before handing the event to ViewPager. Both print and absorb any
 * exception that ViewPager throws.
 */
package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class PagebleViewPager extends ViewPager {
    /**
     * Read once when the class loads.
     */
    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    float downX;
    float downY;
    MyMotionEventListener listener;
    /**
     * Delivers the long-press message; built without a looper argument, so it runs on the thread
     * that created the view.
     */
    private Handler gestureHandler;
    private boolean isDragged;
    private boolean isMultiTouch;
    private boolean pagingEnabled = true;
    private boolean pageEnableOnce = true;

    public PagebleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler(context);
    }

    private void initHandler(Context context) {
        gestureHandler = new GestureHandler();
    }

    // When false, the next intercept is skipped once and the flag resets to true
    public void setPageEnableOnce(boolean pageEnableOnce) {
        this.pageEnableOnce = pageEnableOnce;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping all pending messages keeps a long press from firing after the pager leaves the
        // window.
        super.onDetachedFromWindow();
        //clear
        gestureHandler.removeCallbacksAndMessages(null);

    }

    public void setMyMotionEventListener(MyMotionEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                gestureHandler.removeMessages(2);
                // The long press is due at the down time plus the system long-press timeout;
                // downTime and sendEmptyMessageAtTime both use the uptimeMillis clock, so a finger
                // held still that long gets onLongPress.
                gestureHandler.sendEmptyMessageAtTime(2, MotionEvent.obtain(ev).getDownTime() + longPressTimeout);
                // Raw screen coordinates are used so page scrolling does not shift the reference
                // point.
                downX = ev.getRawX();
                downY = ev.getRawY();
                isDragged = false;
                isMultiTouch = false;
                break;

            case MotionEvent.ACTION_UP:
                gestureHandler.removeMessages(2);
                // A tap is reported only for a single-finger gesture that never moved 40 px; a
                // long press that ends without moving is still followed by onTap.
                if (!isMultiTouch && !isDragged && listener != null) {
                    listener.onTap(ev);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float x = ev.getRawX();
                float y = ev.getRawY();
                float dx = Math.abs(x - downX);
                float dy = Math.abs(y - downY);
                if (!isMultiTouch) {
                    // Thresholds are in raw pixels: each move event more than 40 px sideways calls
                    // onDragStart, and a move of 40 or more on either axis marks a drag, cancels
                    // the long press and reports signed and absolute deltas. Example: down at
                    // (100, 200), move to (150, 190) gives onDragStart, then onDrag(50, -10, 50,
                    // 10).
                    if (dx > 40) {
                        if (listener != null) {
                            listener.onDragStart();
                        }
                    }
                    if (dx >= 40 || dy >= 40) {
                        gestureHandler.removeMessages(2);
                        isDragged = true;
                        if (listener != null) {
                            listener.onDrag(x - downX, y - downY, dx, dy);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                gestureHandler.removeMessages(2);
                break;

            // A second finger cancels the long press and blocks tap and drag reports until the
            // next down.
            case MotionEvent.ACTION_POINTER_DOWN:
                gestureHandler.removeMessages(2);
                if (listener != null) {
                    listener.onMultiTouch();
                }
                isMultiTouch = true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // A false pageEnableOnce skips exactly one intercept call and then restores itself;
            // that call also skips onTouchCancel.
            if (!pageEnableOnce) {
                pageEnableOnce = true;
                return false;
            }
            // Both up and cancel count as the end of the touch for onTouchCancel.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (listener != null) {
                        listener.onTouchCancel();
                    }
            }
            // With paging off the pager never takes the gesture from its children.
            if (!pagingEnabled) {
                return false;
            }
            return super.onInterceptTouchEvent(event);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // With paging off the pager also ignores touches sent to itself, so no swipe starts
            // here.
            if (!pagingEnabled) {
                return false;
            }
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private class GestureHandler extends Handler {
        GestureHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (listener != null) {
                        listener.onLongPress();
                    }
                    return;
                default:
                    // Only message 2, the long press, is expected; any other code throws.
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }

    /**
     * Every callback except onLongPress and onTouchCancel is made from dispatchTouchEvent before
     * ViewPager sees the event; onLongPress comes from the handler and onTouchCancel from
     * onInterceptTouchEvent.
     */
    public interface MyMotionEventListener {
        void onDragStart();

        void onDrag(float deltaX, float deltaY, float dx, float dy);

        void onTap(MotionEvent ev);

        void onMultiTouch();

        void onTouchCancel();

        void onLongPress();
    }

}

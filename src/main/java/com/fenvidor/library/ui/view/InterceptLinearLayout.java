/*
 * A LinearLayout whose decision to intercept its children's touch events can be handed to a
 * listener.
 */
package com.fenvidor.library.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptLinearLayout extends LinearLayout {
    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnInterceptListener interceptListener;

    public void setOnInterceptListener(OnInterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    public interface OnInterceptListener {
        boolean onIntercept(MotionEvent ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a listener is set, its result alone decides: true sends the rest of the gesture to
        // this layout and a cancel to the child. With no listener, the default LinearLayout
        // behavior applies.
        return interceptListener != null ? interceptListener.onIntercept(ev) : super.onInterceptTouchEvent(ev);
    }
}

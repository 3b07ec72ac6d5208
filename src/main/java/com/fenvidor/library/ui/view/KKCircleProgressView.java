/*
 * A circular loading indicator built on the library's CircleProgressBar. Its background and
 * progress colors come from that library's styleable attributes, falling back to constants when
 * unset, and show and hide switch its visibility. Colors can be set by value or by color resource
 * ID, and the progress color always goes through setColorSchemeColors with a single color.
 */
package com.fenvidor.library.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.lsjwzh.widget.materialloadingprogressbar.R;

/**
 * 圆形Loading
 */
public class KKCircleProgressView extends CircleProgressBar {
    private Runnable hideRunnable;

    public KKCircleProgressView(Context context) {
        this(context, null);
    }

    public KKCircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KKCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the library's CircleProgressBar styleable, so the same XML attributes apply here;
        // each attribute that is missing falls back to the constant given.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, defStyleAttr, 0);
        final int backgroundColor = a.getColor(R.styleable.CircleProgressBar_mlpb_background_color, 0xFFfafafa);
        final int progressColor = a.getColor(R.styleable.CircleProgressBar_mlpb_progress_color, 0xFFfde23d);
        // Recycled only after both colors are read, because the array must not be used after
        // recycle.
        a.recycle();
        setProgressColor(progressColor);
        setBackgroundColor(backgroundColor);
    }

    /**
     * show loading
     */
    public void show() {
        removeCallbacks(hideRunnable);
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏Loading
     */
    public void hide() {
        // INVISIBLE keeps the view's space in the layout, so hiding and showing do not move
        // neighboring views.
        setVisibility(INVISIBLE);
    }

    /**
     * 判断是否可见
     */
    public boolean isVisible() {
        // False for both INVISIBLE and GONE.
        return getVisibility() == VISIBLE;
    }

    /**
     * 设置背景色
     *
     * @param resId color资源ID
     */
    public void setBackgroundColorRes(int resId) {
        final Resources resources = getResources();
        // If Resources is null, nothing changes and the current color stays.
        if (resources != null) {
            setBackgroundColor(resources.getColor(resId));
        }
    }

    /**
     * 设置进度色
     *
     * @param resId color资源ID
     */
    public void setProgressColorRes(int resId) {
        final Resources resources = getResources();
        if (resources != null) {
            setProgressColor(resources.getColor(resId));
        }
    }

    /**
     * 设置进度色
     *
     * @param progressColor 资源色值
     */
    public void setProgressColor(int progressColor) {
        // Passes a scheme of exactly one color.
        setColorSchemeColors(progressColor);
    }
}

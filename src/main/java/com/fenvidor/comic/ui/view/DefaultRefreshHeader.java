package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * Overrides the library's accent hook so that the two text views and the drawables all get the
 * accent color.
 */
public class DefaultRefreshHeader extends ClassicsHeader{
    public DefaultRefreshHeader(Context context) {
        super(context);
    }
    public DefaultRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DefaultRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public DefaultRefreshHeader setAccentColor(int accentColor) {
        mAccentColor = accentColor;
        mTitleText.setTextColor(accentColor);
        // Both base text views are recolored. Unlike the drawables, they are used without a null
        // check.
        mLastUpdateText.setTextColor(accentColor);
        if (mArrowDrawable != null) {
            mArrowDrawable.setColor(accentColor);
        }
        if (mProgressDrawable != null) {
            mProgressDrawable.setColor(accentColor);
        }
        return this;
    }
}

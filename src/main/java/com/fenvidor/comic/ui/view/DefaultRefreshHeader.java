package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * Overrides the library's accent setter so that the two text views and the drawables all get the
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
    public DefaultRefreshHeader setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        titleText.setTextColor(accentColor);
        // Both base text views are recolored. Unlike the drawables, they are used without a null
        // check.
        lastUpdateText.setTextColor(accentColor);
        if (arrowDrawable != null) {
            arrowDrawable.setColor(accentColor);
        }
        if (progressDrawable != null) {
            progressDrawable.setColor(accentColor);
        }
        return this;
    }
}

package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

/**
 * Both library accent hooks, b and c, route here so that the two text views and the drawables all
 * get the accent color.
 */
public class DefaultRefreshHeader extends ClassicsHeader{
    @Override
    public InternalClassics b(int accentColor) {
        return setAccentColor(accentColor);
    }

    @Override
    public ClassicsHeader c(int accentColor) {
        return setAccentColor(accentColor);
    }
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
        x = accentColor;
        o.setTextColor(accentColor);
        // Both base text views o and k are recolored. Unlike t and u, they are used without a null
        // check.
        k.setTextColor(accentColor);
        if (t != null) {
            t.a(accentColor);
        }
        if (u != null) {
            u.a(accentColor);
        }
        return this;
    }
}

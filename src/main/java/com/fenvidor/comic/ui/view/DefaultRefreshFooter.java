package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class DefaultRefreshFooter extends ClassicsFooter{
    @Override
    public InternalClassics b(int accentColor) {
        return setAccentColor(accentColor);
    }
    public DefaultRefreshFooter(Context context) {
        super(context);
    }
    public DefaultRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DefaultRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public DefaultRefreshFooter setAccentColor(int accentColor) {
        // The single-letter fields belong to the ClassicsFooter base class. t and u may be null,
        // so each is checked first.
        x = accentColor;
        o.setTextColor(accentColor);
        if (t != null) {
            t.a(accentColor);
        }
        if (u != null) {
            u.a(accentColor);
        }
        return this;
    }
}

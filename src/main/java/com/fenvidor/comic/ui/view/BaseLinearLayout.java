/*
 * Same inflate, initViews, setAttrs order as the other base layouts, for LinearLayout. There is no
 * single-argument constructor, so subclasses are built with an AttributeSet argument, which a
 * caller may still pass as null.
 */
package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseLinearLayout extends LinearLayout {

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(attrs);
    }

    private void initLayout(AttributeSet attrs) {
        inflate(getContext(), getLayoutId(), this);
        initViews();
        setAttrs(attrs);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void setAttrs(AttributeSet attrs);
}

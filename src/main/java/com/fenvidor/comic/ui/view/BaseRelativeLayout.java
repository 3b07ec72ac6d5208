/*
 * Same inflate, initViews, setAttrs sequence for RelativeLayout, run from the three-argument
 * constructor, which the other two reach with a null AttributeSet and a zero style attribute;
 * setAttrs therefore has to handle null.
 */
package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BaseRelativeLayout extends RelativeLayout {

    public BaseRelativeLayout(Context context) {
        this(context, null);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

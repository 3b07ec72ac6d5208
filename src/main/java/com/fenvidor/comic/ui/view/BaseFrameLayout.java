/*
 * Gives FrameLayout subclasses a fixed setup order run from the constructor: getLayoutId's layout
 * is inflated into this view, then initViews looks up children, then setAttrs receives the XML
 * attributes, which may be null. Because this runs inside the super constructor, subclass fields
 * assigned there must not have initializers, or those would overwrite the values afterwards.
 */
package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseFrameLayout extends FrameLayout {
    public BaseFrameLayout(Context context) {
        this(context, null);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(attrs);
    }

    /**
     * defStyleRes is not passed on.
     */
    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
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

// Stand-in for QMUI 1.x (no registry serves the android.support line), written from the app's calls.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The scrolling part of an AppBarLayout with a QMUITopBar child. The bar stays pinned at the top
 * while the rest scrolls away; its background fades in as the layout collapses, and the title
 * shows on it once collapsed. The layout collapses down to the bar's height.
 */
public class QMUICollapsingTopBarLayout extends FrameLayout implements AppBarLayout.OnOffsetChangedListener {
    private CharSequence title;
    private boolean collapsed;

    public QMUICollapsingTopBarLayout(Context context) {
        super(context);
    }

    public QMUICollapsingTopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        showTitle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof AppBarLayout) {
            ((AppBarLayout) getParent()).addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getParent() instanceof AppBarLayout) {
            ((AppBarLayout) getParent()).removeOnOffsetChangedListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        QMUITopBar bar = findTopBar();
        if (bar != null && getMinimumHeight() != bar.getMeasuredHeight()) {
            setMinimumHeight(bar.getMeasuredHeight());
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        QMUITopBar bar = findTopBar();
        if (bar == null) {
            return;
        }
        bar.setTranslationY(-verticalOffset);
        int range = getHeight() - getMinimumHeight();
        float fraction = range > 0 ? Math.min(1f, -verticalOffset / (float) range) : 1f;
        Drawable background = bar.getBackground();
        if (background != null) {
            background.mutate().setAlpha((int) (fraction * 255));
        }
        collapsed = fraction >= 1f;
        showTitle();
    }

    private void showTitle() {
        QMUITopBar bar = findTopBar();
        if (bar != null) {
            bar.setTitle(collapsed ? title : null);
        }
    }

    private QMUITopBar findTopBar() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof QMUITopBar) {
                return (QMUITopBar) child;
            }
        }
        return null;
    }
}

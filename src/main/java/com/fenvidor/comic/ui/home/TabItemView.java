/*
 * A vertical tab cell that inflates the nav_tab_view layout into itself and holds an icon, a label
 * and a tip text view. Setters forward straight to those child views, and the index is a plain
 * number that TabIndicator assigns and reads back when the tab is clicked.
 */
package com.fenvidor.comic.ui.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvidor.comic.R;

public class TabItemView extends LinearLayout {
    private ImageView iconView;
    private TextView textView;
    private TextView tipView;
    private int index;

    public TabItemView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(attributeSet);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public TabItemView(Context context) {
        super(context);
        initView(null);
    }

    /**
     * Every constructor calls this, so the child views exist before any setter runs.
     */
    private void initView(AttributeSet attrs) {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.nav_tab_view, this);
        iconView = (ImageView) findViewById(R.id.tab_image);
        textView = (TextView) findViewById(R.id.tab_text);
        tipView = (TextView) findViewById(R.id.tab_tip);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconView.setSelected(selected);
        textView.setSelected(selected);
    }

    public void setIcon(int res) {
        iconView.setImageResource(res);
        invalidate();
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
        invalidate();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int res) {
        textView.setText(res);
    }

    public void setTipText(CharSequence text) {
        tipView.setText(text);
    }

    public void setTipText(int res) {
        tipView.setText(res);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden tip takes up no space.
     */
    public void setTipVisible(boolean visible) {
        tipView.setVisibility(visible ? VISIBLE : GONE);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * Stays 0 until setIndex is called.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

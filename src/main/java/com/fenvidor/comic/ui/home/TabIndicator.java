/*
 * A horizontal bar of equal-width tab views that tracks one selected index and reports clicks to a
 * listener. Tabs are created or updated through addTab and found again by a string tag built from
 * their index, while the ordinary addView methods do nothing, so addTab is the only way to add a
 * tab. A click on an unselected tab moves the selection and calls onTabSelected; a click on the
 * already selected tab calls onTabReselected instead.
 */
package com.fenvidor.comic.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TabIndicator extends LinearLayout {
    /**
     * -1 means no tab is selected; setItemSelected does not check the range, so an index with no
     * matching tab leaves every tab unselected.
     */
    private int selectedIndex = -1;
    private OnTabSelectedListener tabListener;

    private View.OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cast holds because this listener is only attached to views created in addTab.
            TabItemView tabView = (TabItemView) view;
            if (tabView.isSelected()) {
                selectedIndex = tabView.getIndex();
                if (tabListener != null) {
                    tabListener.onTabReselected(tabView);
                }
            } else {
                setItemSelected(tabView.getIndex());
                if (tabListener != null) {
                    tabListener.onTabSelected(tabView);
                }
            }
        }
    };

    /**
     * Every other constructor delegates here, so init runs once whichever path created the view.
     */
    public TabIndicator(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicator(Context context, AttributeSet attrs, int
            defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    private void init() {
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabListener = listener;
    }

    public void setItemSelected(int index) {
        selectedIndex = index;
        updateSelection();
    }

    /**
     * For index 2 the tag is TabIndicator_Tab_2; findTab looks tabs up by this same string.
     */
    private String tabTag(int index) {
        return String.format("TabIndicator_Tab_%d", index);
    }

    /**
     * Walks positions 0 to childCount-1 and looks each one up by tag, so a tab whose index is at
     * or beyond the child count is never updated; with tabs 0 to 3 and selectedIndex 2, only tab 2
     * ends up selected.
     */
    private void updateSelection() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            TabItemView tabItem = findTab(i);
            if (tabItem != null) {
                tabItem.setSelected(i == selectedIndex);
            }
        }
    }

    /**
     * Calling again with an existing index reuses that tab and only refreshes its icon, text and
     * tip. Width 0 with weight 1 splits the bar evenly among tabs. super.addView is required
     * because this class's addView overrides drop children, and index doubles as the child
     * position, so it must lie between 0 and the current child count.
     */
    public void addTab(int index, int iconRes, String text, boolean tipVisible) {
        TabItemView tabView = findTab(index);
        if (tabView == null) {
            tabView = new TabItemView(getContext());
            tabView.setTag(tabTag(index));
            tabView.setOnClickListener(tabClickListener);
            tabView.setIndex(index);
            super.addView(tabView, index, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        }
        tabView.setIcon(iconRes);
        tabView.setText(text);
        tabView.setTipVisible(tipVisible);
    }

    // Children are only added through addTab; the public add methods are ignored.
    @Override
    public void setWeightSum(float weightSum) {

    }

    @Override
    public void addView(View child) {

    }

    @Override
    public void addView(View child, int index) {

    }

    @Override
    public void addView(View child, int index, int width) {

    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

    }

    public int getCurrSelectedIndex() {
        return selectedIndex;
    }

    public TabItemView findTab(int index) {
        View view = findViewWithTag(tabTag(index));
        return view instanceof TabItemView ? (TabItemView) view : null;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabItemView tab);

        void onTabReselected(TabItemView tab);
    }
}

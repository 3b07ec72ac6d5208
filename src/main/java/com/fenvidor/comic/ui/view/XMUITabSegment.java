/*
 * Builds one TextView per page into a horizontal LinearLayout inside the scroll view and keeps
 * them in step with a ViewPager. Until setupWithViewPager runs, populateTabs finds no pager and
 * leaves the bar empty. populateTabs discards and rebuilds every tab, so mode changes and adapter
 * changes both go through it, and it ends by highlighting the pager's current item.
 */
package com.fenvidor.comic.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.util.UIUtils;

/**
 * Tab bar of a ViewPager: one tab per page, titled by the adapter's page title unless setTabText
 * gave another, the current page's tab highlighted. In fixed mode the tabs share the width, in
 * scrollable mode they keep their own width and scroll.
 */
public class XMUITabSegment extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout tabContainer;
    private final SparseArray<CharSequence> tabTexts = new SparseArray<>();
    private int mode = MODE_FIXED;
    private int itemSpaceInScrollMode;
    private ViewPager viewPager;

    public XMUITabSegment(Context context) {
        this(context, null);
    }

    public XMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the container to the visible width when the tabs are narrower, which lets
        // fixed-mode weights split the full width.
        setFillViewport(true);
        tabContainer = new LinearLayout(context);
        addView(tabContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            // Observes the adapter the pager has now, so notifyDataSetChanged on it rebuilds the
            // tabs.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    populateTabs();
                }
            });
        }
        populateTabs();
    }

    public void setMode(int mode) {
        this.mode = mode;
        populateTabs();
    }

    public void setItemSpaceInScrollMode(int space) {
        // Only stored: unlike setMode, this does not rebuild, so the gap takes effect at the next
        // populateTabs.
        itemSpaceInScrollMode = space;
    }

    public void setTabText(int index, CharSequence text) {
        tabTexts.put(index, text);
        // Before the tabs are built there is no child at index, so only the stored text is kept,
        // and the next rebuild uses it.
        View tab = tabContainer.getChildAt(index);
        if (tab != null) {
            ((TextView) tab).setText(text);
        }
    }

    private void populateTabs() {
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            // A stored custom title wins over the adapter's. For example, index 2 with no
            // setTabText shows getPageTitle(2).
            tab.setText(tabTexts.get(i, adapter.getPageTitle(i)));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            LinearLayout.LayoutParams params;
            if (mode == MODE_FIXED) {
                // Width 0 with weight 1 gives each tab an equal share; 4 tabs in a 400 px bar get
                // 100 px each.
                params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The gap goes only before tabs after the first, so n tabs have n-1 gaps.
                params.leftMargin = i == 0 ? 0 : itemSpaceInScrollMode;
            }
            tabContainer.addView(tab, params);
        }
        // The tabs are new after a rebuild, so the highlight must be set again.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabContainer.getChildAt(i);
            // Every tab is visited, so the old highlight is cleared as the new one is set; a
            // position out of range leaves no tab highlighted.
            tab.setSelected(i == position);
            tab.setTextColor(UIUtils.getColor(i == position ? R.color.colorPrimary : R.color.color_999999));
        }
    }
}

/*
 * Binds Nav3Fragment's title, tab segment and pager views to its fields, and routes search-button
 * clicks through a debouncing listener to target.onClick. unbind nulls those fields, removes the
 * click listener, and throws if it is called a second time.
 */
package com.fenvidor.comic.ui.fragment.nav3;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.XMUITabSegment;

public class Nav3Fragment_ViewBinding<T extends Nav3Fragment> implements Unbinder {
    /**
     * Set to null by unbind, and that null is how a second unbind is detected.
     */
    protected T target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View searchBtnView;

    public Nav3Fragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
        target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tab_segment, "field 'mTabSegment'", XMUITabSegment.class);
        target.mContentViewPager = Utils.findRequiredViewAsType(source, R.id.content_view_pager, "field 'mContentViewPager'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.search_btn, "method 'onClick'");
        searchBtnView = view;
        // Butter Knife's debouncing listener drops rapid repeated clicks, so a double tap does not
        // open search twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind fails fast instead of running on a cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleView = null;
        target.mTabSegment = null;
        target.mContentViewPager = null;

        searchBtnView.setOnClickListener(null);
        searchBtnView = null;

        this.target = null;
    }
}

/*
 * Fills the fragment's tab segment and ViewPager fields from the inflated view by id, and
 * Utils.findRequiredView fails if either is missing or has the wrong type.
 */
package com.fenvidor.comic.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.XMUITabSegment;

public class ViewPagerFragment_ViewBinding<T extends ViewPagerFragment>
		implements Unbinder {
	protected T target;

	public ViewPagerFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.tabSegment = Utils.findRequiredViewAsType(source,
				R.id.tab_segment, "field 'tabSegment'", XMUITabSegment.class);
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_content,
				"field 'viewPager'", ViewPager.class);
	}

	/**
	 * Clears both fields and the target, so a second call throws IllegalStateException.
	 */
	@Override public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.tabSegment = null;
		target.viewPager = null;

		this.target = null;
	}
}

/*
 * Fills the fragment's RecyclerView and empty-view fields from the inflated view by id, and
 * Utils.findRequiredView fails if either id is missing.
 */
package com.fenvidor.comic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class SearchResultFragment_ViewBinding<T extends SearchResultFragment>
		implements Unbinder {
	protected T target;

	public SearchResultFragment_ViewBinding(T target,
											View source) {
		this.target = target;

		target.searchResultRV = Utils.findRequiredViewAsType(source,
				R.id.search_result_rv, "field 'searchResultRV'",
				RecyclerView.class);
		target.emptyView = Utils.findRequiredView(source,
				R.id.layout_empty, "field 'emptyView'");
	}

	/**
	 * Clears both view fields and drops the target, so calling unbind a second time throws
	 * IllegalStateException.
	 */
	@Override public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.searchResultRV = null;
		target.emptyView = null;

		this.target = null;
	}
}

/*
 * Fills the fragment's refresh layout, RecyclerView and empty-view fields from the inflated view
 * by id, and Utils.findRequiredView fails if any id is missing or has the wrong type. unbind
 * clears all three fields and the target.
 */
package com.fenvidor.comic.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SecondLevelListFragment_ViewBinding<T extends SecondLevelListFragment>
		implements Unbinder {
	protected T target;

	public SecondLevelListFragment_ViewBinding(T target,
											   View source) {
		this.target = target;

		target.refreshLayout = Utils.findRequiredViewAsType(source,
				R.id.refresh_layout, "field 'refreshLayout'",
				SmartRefreshLayout.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source,
				R.id.rv_content, "field 'mRecyclerView'", RecyclerView.class);
		target.emptyView = Utils.findRequiredView(source,
				R.id.layout_empty, "field 'emptyView'");
	}

	@Override public void unbind() {
		T target = this.target;
		// Once the target is cleared, a second unbind throws instead of running again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.refreshLayout = null;
		target.mRecyclerView = null;
		target.emptyView = null;

		this.target = null;
	}
}

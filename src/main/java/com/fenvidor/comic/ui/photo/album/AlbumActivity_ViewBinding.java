/*
 * Looks up the album screen's views in a root view and stores each one in a field of the target
 * activity, then sets those fields back to null on unbind. The constructor must run before any
 * field is used. unbind works only once: a second call throws IllegalStateException because target
 * is already null.
 */
package com.fenvidor.comic.ui.photo.album;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.fenvidor.library.ui.view.VerticalDrawerLayout;

public class AlbumActivity_ViewBinding<T extends AlbumActivity> implements Unbinder {
	protected T target;

	/**
	 * Each findRequired lookup fails when the id is absent from source, and the quoted field name
	 * goes into that failure message.
	 */
	public AlbumActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.mSwitchLayout = Utils.findRequiredView(source, R.id.toolbar_switch_layout, "field 'mSwitchLayout'");
		target.mSwitcher = Utils.findRequiredViewAsType(source, R.id.toolbar_switch, "field 'mSwitcher'", ImageView.class);
		target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", VerticalDrawerLayout.class);
		target.mImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.images_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
		target.mFolderRecyclerView = Utils.findRequiredViewAsType(source, R.id.folder_recycler_view, "field 'mFolderRecyclerView'", RecyclerView.class);
		target.mSelectTextView = Utils.findRequiredViewAsType(source, R.id.select_text, "field 'mSelectTextView'", TextView.class);
		target.mSelectButton = Utils.findRequiredView(source, R.id.select_button, "field 'mSelectButton'");
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mSwitchLayout = null;
		target.mSwitcher = null;
		target.mDrawerLayout = null;
		target.mImageRecyclerView = null;
		target.mFolderRecyclerView = null;
		target.mSelectTextView = null;
		target.mSelectButton = null;

		// Dropping the target reference marks this binding as cleared, and the null check at the
		// top of unbind relies on that.
		this.target = null;
	}
}

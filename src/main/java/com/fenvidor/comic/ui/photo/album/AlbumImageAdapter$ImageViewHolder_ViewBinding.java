/*
 * Binds an image cell's picture, selection mark and dynamic badge from an inflated cell into an
 * ImageViewHolder, and sets the three fields to null on unbind. A second unbind throws
 * IllegalStateException.
 */
package com.fenvidor.comic.ui.photo.album;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class AlbumImageAdapter$ImageViewHolder_ViewBinding<T extends AlbumImageAdapter.ImageViewHolder> implements Unbinder {
	protected T target;

	public AlbumImageAdapter$ImageViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		target.image = Utils.findRequiredViewAsType(source, R.id.iv_album_item, "field 'image'", ImageView.class);
		// mSelected and dynamic are looked up as plain View, so no type is checked for them.
		target.mSelected = Utils.findRequiredView(source, R.id.image_select, "field 'mSelected'");
		target.dynamic = Utils.findRequiredView(source, R.id.dynamic_picture, "field 'dynamic'");
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.image = null;
		target.mSelected = null;
		target.dynamic = null;

		this.target = null;
	}
}

/*
 * Binds a folder row's cover image, name text and selection mark from an inflated row view into a
 * FolderViewHolder, and sets those three fields to null on unbind. A repeated unbind throws
 * IllegalStateException.
 */
package com.fenvidor.comic.ui.photo.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class AlbumFolderAdapter$FolderViewHolder_ViewBinding<T extends AlbumFolderAdapter.FolderViewHolder> implements Unbinder {
	protected T target;

	public AlbumFolderAdapter$FolderViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		target.folderIcon = Utils.findRequiredViewAsType(source, R.id.iv_album_cover, "field 'folderIcon'", ImageView.class);
		target.folderName = Utils.findRequiredViewAsType(source, R.id.tv_directory_name, "field 'folderName'", TextView.class);
		target.folderSelected = Utils.findRequiredViewAsType(source, R.id.iv_select_icon, "field 'folderSelected'", ImageView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A null target means unbind has already run, so a second call fails instead of quietly
		// doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.folderIcon = null;
		target.folderName = null;
		target.folderSelected = null;

		this.target = null;
	}
}

/*
 * Shows the album folders in a RecyclerView and keeps one row highlighted. onBindViewHolder marks
 * the row at selectedPosition and loads the folder's cover with Picasso. A click moves
 * selectedPosition, redraws the old and new rows, and passes the folder to the context when that
 * context implements AlbumView. setFolders only swaps the list reference; the caller is left to
 * notify the view.
 */
package com.fenvidor.comic.ui.photo.album;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.comic.R;
import com.fenvidor.comic.util.Utility;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AlbumFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<AlbumFolderInfo> folders;
	/**
	 * Index into folders of the highlighted row. It starts at 0, so the first folder is marked
	 * before any click.
	 */
	private int selectedPosition = 0;

	public AlbumFolderAdapter(Context context, List<AlbumFolderInfo> folders) {
		this.context = context;
		this.folders = folders;
	}

	public void setFolders(List<AlbumFolderInfo> folders) {
		this.folders = folders;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_directory_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
		boolean selected = position == selectedPosition;
		folderViewHolder.folderName.setSelected(selected);
		folderViewHolder.folderSelected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		AlbumFolderInfo folder = getFolder(position);
		// When getFolder yields null, the row keeps whatever text and image it had before, but the
		// selection state set above still applies.
		if (folder != null) {
			File cover = folder.getCover();
			String name = folder.getName();
			folderViewHolder.folderName.setText(name);
			Picasso.with(context).load(cover).priority(Picasso.Priority.HIGH).fit().noFade().error(R.drawable.img_error).into(folderViewHolder.folderIcon);
		}
	}

	public AlbumFolderInfo getFolder(int position) {
		return Utility.getOrNull(folders, position);
	}

	@Override
	public int getItemCount() {
		return Utility.size(folders);
	}

	public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		@BindView(R.id.iv_album_cover) ImageView folderIcon;
		@BindView(R.id.tv_directory_name) TextView folderName;
		@BindView(R.id.iv_select_icon) ImageView folderSelected;
		public FolderViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			// A row without an adapter position cannot be matched to a folder, so the click is
			// ignored.
			if (position == RecyclerView.NO_POSITION) {
				return;
			}
			int old = selectedPosition;
			selectedPosition = position;
			// Redrawing both rows clears the old mark and shows the new one. Clicking the row that
			// is already selected simply redraws that row twice.
			AlbumFolderAdapter.this.notifyItemChanged(old);
			AlbumFolderAdapter.this.notifyItemChanged(position);
			if (context instanceof AlbumView) {
				((AlbumView) context).onFolderSelected(getFolder(position));
			}
		}
	}
}

/*
 * Shows one folder's images as a four-column grid and handles picking them: several up to a limit,
 * or exactly one, depending on the LaunchAlbum set through setLaunchAlbum. Binding makes each cell
 * square, loads the thumbnail with Picasso and sets the dynamic badge. A click checks the file in
 * isValidImage, updates the selection flags and selectedCount, and passes the image to the context
 * when it implements AlbumView. onClick and isValidImage read launchAlbum directly, so
 * setLaunchAlbum has to run before the first click.
 */
package com.fenvidor.comic.ui.photo.album;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.comic.R;
import com.fenvidor.comic.listener.Processor;
import com.fenvidor.comic.thread.ThreadPoolUtils;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.util.log.Log;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AlbumImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	/**
	 * Side of a square cell: the screen width minus five gaps (the edges plus the gaps between
	 * four columns), split over four. Example: a 1080 px screen with 12 px gaps gives (1080 - 60)
	 * / 4 = 255 px.
	 */
	private int itemSize = (SysUtils.getScreenWidth() - UIUtils.getDimensionPixelSize(R.dimen.album_image_item_space) * 5) / 4;
	private List<ImageInfo> images;
	/**
	 * Starts at 0 and changes only through multi-select clicks and setSelectedCount. onClick
	 * compares it against launchAlbum.maxCount.
	 */
	private int selectedCount;
	private LaunchAlbum launchAlbum;

	public AlbumImageAdapter(Context context, List<ImageInfo> images) {
		this.context = context;
		this.images = images;
		selectedCount = 0;
	}

	public void setImages(List<ImageInfo> images) {
		this.images = images;
	}

	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
	}

	public void setLaunchAlbum(LaunchAlbum launchAlbum) {
		this.launchAlbum = launchAlbum;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_image_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
		ImageInfo image = getImage(position);
		if (image != null) {
			imageViewHolder.bind(image);
		}
	}

	public ImageInfo getImage(int position) {
		return Utility.getOrNull(images, position);
	}

	@Override
	public int getItemCount() {
		return Utility.size(images);
	}

	public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		@BindView(R.id.iv_album_item) ImageView image;
		@BindView(R.id.image_select) View mSelected;
		@BindView(R.id.dynamic_picture) View dynamic;

		public ImageViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			itemView.setOnClickListener(this);
		}

		void bind(ImageInfo info) {
			// The existing params are reused and only resized when the width differs, so a
			// recycled cell that already has the right size skips a layout request.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
			if (params == null) {
				params = new RelativeLayout.LayoutParams(itemSize, itemSize);
				image.setLayoutParams(params);
			} else if (params.width != itemSize) {
				params.width = itemSize;
				params.height = itemSize;
				image.requestLayout();
			}
			// The tag records which ImageInfo this cell shows now, and the background callback
			// checks it before changing the badge.
			dynamic.setTag(info);
			if (info.getDynamic() == null) {
				// The badge stays hidden until the check reports back.
				dynamic.setVisibility(View.INVISIBLE);
				// checked in the background once, then cached on the ImageInfo
				ThreadPoolUtils.executeMultiple(new Processor() {
					@Override
					public Object getItem() {
						return checkDynamic();
					}

					@Override
					public void setItem(Object item) {
						applyDynamic((Boolean) item);
					}

					public Boolean checkDynamic() {
						return FileUtils.isDynamicImage(info.getFile());
					}

					public void applyDynamic(Boolean result) {
						// The result may arrive after the screen is gone, and in that case nothing
						// is changed.
						if (UIUtils.isContextInvalid(context)) {
							return;
						}
						// A null result counts as not dynamic.
						boolean bResult = Boolean.TRUE.equals(result);
						if (info != null) {
							info.setDynamic(bResult);
						}
						// The holder may have been recycled for another image by the time the
						// result arrives. The visibility is only applied while this info is still
						// the one bound.
						if (dynamic != null && dynamic.getTag() == info) {
							dynamic.setVisibility(bResult ? View.VISIBLE : View.INVISIBLE);
						}
					}
				});
			} else {
				dynamic.setVisibility(info.getDynamic() ? View.VISIBLE : View.INVISIBLE);
			}
			mSelected.setSelected(info.isSelected());
			Picasso.with(context).load(info.getFile()).priority(Picasso.Priority.HIGH).centerInside().resize(itemSize, itemSize).placeholder(R.drawable.img_default).error(R.drawable.img_error).into(image);
		}

		@Override
		public void onClick(View v) {
			int pos = getAdapterPosition();
			if (pos == -1) {
				return;
			}
			ImageInfo info = getImage(pos);
			if (info == null) {
				return;
			}
			// In multi-select the click toggles this image, and maxCount blocks only new ticks.
			// Example: with maxCount 9 and selectedCount 9, clicking an unticked image shows the
			// limit toast and changes nothing.
			if (launchAlbum.multiSelect) {
				boolean select = !info.isSelected();
				if (select && selectedCount >= launchAlbum.maxCount) {
					UIUtils.showToast(context, UIUtils.getFormattedString(R.string.photo_max_select_count, new Object[]{launchAlbum.maxCount}));
					return;
				}
				if (info.getFile() != null) {
					if (!isValidImage(info.getFile())) {
						return;
					}
				}
				info.setSelected(select);
				mSelected.setSelected(select);
				if (select) {
					selectedCount += 1;
				} else {
					selectedCount -= 1;
				}
			} else {
				// In single select, clicking the image already chosen does nothing. Otherwise the
				// loop ticks this image, clears every other ticked one, and redraws only the rows
				// that change.
				if (info.isSelected()) {
					return;
				}
				if (info.getFile() != null) {
					if (!isValidImage(info.getFile())) {
						return;
					}
				}
				if (images != null) {
					for (int i = 0; i < getItemCount(); i++) {
						ImageInfo itemInfo = getImage(i);
						if (itemInfo != null) {
							if (i == pos) {
								itemInfo.setSelected(true);
								AlbumImageAdapter.this.notifyItemChanged(i);
							} else if (itemInfo.isSelected()) {
								itemInfo.setSelected(false);
								AlbumImageAdapter.this.notifyItemChanged(i);
							}
						}
					}
				}
			}
			if (context instanceof AlbumView) {
				((AlbumView) context).onImageSelected(info);
			}
		}
	}

	/**
	 * Runs the launch checks in order: extension first, then byte length against minSize, then
	 * pixel width against maxSize and height against timeLimit. Each size limit of 0 or less is
	 * skipped. The first check that fails shows its toast and returns false.
	 */
	private boolean isValidImage(File file) {
		if (!launchAlbum.matchesExtension(file.getName())) {
			UIUtils.showToast(context, R.string.album_invalid_type);
			return false;
		}
		long length = file.length();
		if (launchAlbum.minSize > 0 && length > launchAlbum.minSize) {
			UIUtils.showToast(context, UIUtils.getFormattedString(R.string.image_max_length_limit, new Object[]{FileUtils.formatSizeShort(launchAlbum.minSize)}));
			return false;
		}
		boolean limitWidth = launchAlbum.maxSize > 0;
		boolean limitHeight = launchAlbum.timeLimit > 0;
		if (limitWidth || limitHeight) {
			// decode only the bounds to read the image dimensions
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
			// returns no bitmap. If decoding fails, both are -1.
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			int width = options.outWidth;
			int height = options.outHeight;
			if (Log.isEnabled()) {
				Log.d(AlbumImageAdapter.class.getSimpleName(), "width:" + width + ", height:" + height);
			}
			// When both limits are set, the image is rejected if it exceeds either of them.
			if (limitWidth && limitHeight) {
				if (width > launchAlbum.maxSize || height > launchAlbum.timeLimit) {
					UIUtils.showToast(context, R.string.image_limit);
					return false;
				}
			} else if (limitWidth) {
				if (width > launchAlbum.maxSize) {
					UIUtils.showToast(context, R.string.image_limit_width);
					return false;
				}
			} else {
				if (height > launchAlbum.timeLimit) {
					UIUtils.showToast(context, R.string.image_limit);
					return false;
				}
			}
		}
		return true;
	}
}

/*
 * Shows one comic page image for ComicDetailAdapter and loads it through ComicDetailImageUtils.
 * The adapter's getHasHeader flag chooses the layout (vertical or horizontal) when the holder is
 * created and the placeholder colour at bind time, so a holder fits the mode it was built under.
 */
package com.fenvidor.comic.ui.holder.comic;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.features.comic.detail.ComicDetailImageUtils;
import com.fenvidor.comic.rest.model.ComicImage;
import com.fenvidor.comic.ui.adapter.comic.ComicDetailAdapter;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.util.ViewHolderUtils;

public class ComicDetailImageHolder extends BaseViewHolder {
    SimpleDraweeView imageView;
    View splitter;
    private ComicDetailAdapter adapter;

    public static ComicDetailImageHolder create(ComicDetailAdapter adapter, ViewGroup parent) {
        return new ComicDetailImageHolder(adapter, ViewHolderUtils.inflateView(parent,
                adapter.getHasHeader() ? R.layout.holder_comic_vertical_image : R.layout.holder_comic_horizontal_image));
    }

    public ComicDetailImageHolder(ComicDetailAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        imageView = findView(R.id.comic_image);
        splitter = findView(R.id.image_splitter);
    }

    @Override
    public void bind(int position) {
        // A null image leaves the holder's views untouched and nothing is loaded.
        ComicImage image = adapter.getImageAt(position);
        if (image != null) {
            // The splitter is shown only with the vertical (header) layout, and only when the
            // adapter reports traditional mode.
            if (adapter.getHasHeader() && adapter.isTraditional()) {
                splitter.setVisibility(View.VISIBLE);
            }
            ComicDetailImageUtils.loadImage(itemView.getContext(), image, adapter.useOriginalImages, imageView,
                    adapter.getHasHeader() ? R.drawable.placeholder_192_192_gray : R.drawable.placeholder_192_192_black, null);
        }
    }
}

/*
 * Shows SearchComic entries as cover-and-title cells three across, sizing each cell from the
 * screen width once, when the holder is created. Binding loads the comic's vertical image and
 * title. A tap opens topic detail for the comic's topic id, with its title as keyword. The holder
 * keeps the last bound comic in a field, so clicks act on whatever was bound most recently.
 */
package com.fenvidor.comic.ui.adapter.nav2;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.launch.LaunchTopicDetail;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.rest.model.SearchComic;
import com.fenvidor.comic.ui.adapter.BaseRecyclerAdapter;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.ViewHolderUtils;

public class Nav2SubAdapter extends BaseRecyclerAdapter<SearchComic> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(ViewHolderUtils.inflateView(viewGroup, R.layout.holder_category_item));
    }

    protected class ViewHolder extends BaseViewHolder implements View.OnClickListener {
        protected SimpleDraweeView cover;
        TextView titleView;
        private final int spacing = UIUtils.getDimensionPixelSize(R.dimen.dimens_12dp);
        private SearchComic comic;

        public ViewHolder(View itemView) {
            super(itemView);

            cover = (SimpleDraweeView) findView(R.id.image);
            titleView = (TextView) findView(R.id.text);

            // Three columns; cover keeps a 109:144 aspect ratio
            int width = (SysUtils.getScreenWidth() - spacing * 4) / 3;
            // Four spacings are subtracted for the gaps around and between three columns. Worked
            // example: a 1080px screen with 36px spacing gives width (1080 - 144) / 3 = 312 and
            // height (int)(312 * 144 / 109) = 412.
            int height = (int) (width * 144f / 109f);
            ViewGroup.LayoutParams params = cover.getLayoutParams();
            // If the inflated layout already gives the cover FrameLayout params, only its size is
            // changed in place and a layout pass is requested. Otherwise new params pin it to the
            // top with a 36dp bottom margin, which leaves room for the title.
            if (params instanceof FrameLayout.LayoutParams) {
                params.width = width;
                params.height = height;
                itemView.requestLayout();
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.gravity = Gravity.TOP;
                layoutParams.bottomMargin = UIUtils.getDimensionPixelSize(R.dimen.dimens_36dp);
                cover.setLayoutParams(layoutParams);
            }
            // The title gets the same width as the cover. If it needs new params, it is anchored
            // to the bottom at 36dp tall, matching the cover's bottom margin.
            params = titleView.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                params.width = width;
                itemView.requestLayout();
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, UIUtils.getDimensionPixelSize(R.dimen.dimens_36dp));
                layoutParams.gravity = Gravity.BOTTOM;
                titleView.setLayoutParams(layoutParams);
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            // comic is overwritten even when getItem returns null, so a tap on such a row does
            // nothing instead of opening the previously bound comic.
            comic = getItem(position);
            if (comic != null) {
                titleView.setText(comic.getTitle());
                String url = comic.getVerticalImageUrl();
                TreatedImageLoader.load(itemView.getContext(), cover, url);
            }
        }

        @Override
        public void onClick(View v) {
            if (comic != null) {
                LaunchTopicDetail.of(comic.getTopicId())
                        .setKeyword(comic.getTitle())
                        .launch(itemView.getContext());
            }
        }
    }
}

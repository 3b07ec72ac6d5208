/*
 * Shows topics as fixed-width cards laid side by side. Each holder sizes its card from the screen
 * width when it is created. On bind it fills the card with the topic's title, vertical image and
 * comic count. On click it passes the topic's latest comic id to Router.of(2).
 */
package com.fenvidor.comic.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.comic.R;
import com.fenvidor.comic.launch.Router;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.ui.view.nav1.DailyUpdateModuleItemView;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;

public class DailyUpdateSubAdapter extends BaseRecyclerAdapter<Topic> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new DailyUpdateModuleItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(position);
        }
    }

    /**
     * Non-static, so bind and onClick can reach the outer adapter's getItem.
     */
    private class ViewHolder extends BaseViewHolder implements View.OnClickListener {

        private DailyUpdateModuleItemView itemView;
        private final int spacing;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = (DailyUpdateModuleItemView) itemView;
            spacing = UIUtils.getDimensionPixelSize(R.dimen.dimens_12dp);
            // Three cards and four gaps of spacing fill the screen width; a 1080 px screen with 36
            // px spacing gives (1080 - 144) / 3 = 312 px per card.
            int width = (SysUtils.getScreenWidth() - spacing * 4) / 3;
            // Height keeps a 109:144 width-to-height ratio, so a card 312 px wide gets (int)(312 *
            // 144 / 109) = 412 px.
            this.itemView.setImageSize(width, (int) (width * 144f / 109f));
            UIUtils.setRecyclerViewItemWidth(this.itemView, width);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            Topic item = getItem(position);
            if (null != item) {
                itemView.getSubtitle().setText(item.getTitle());
                final String verticalImageUrl = item.getVerticalImageUrl();
                TreatedImageLoader.load(itemView.getContext(), itemView.getImage(), verticalImageUrl);
                // Every bound row shows the mark, with the comic count as its text.
                itemView.showMark();
                itemView.setMarkText(String.valueOf(item.getComicCount()));
            }
        }

        @Override
        public void onClick(View v) {
            // Position is read at click time, not captured at bind, so it follows later moves; an
            // unset position makes getItem return null and the click is ignored.
            int position = getAdapterPosition();
            Topic item = getItem(position);
            if (null != item) {
                Router.of(2)
                        .setValue(item.getLatestComicId()).launch(itemView.getContext());
            }
        }
    }
}

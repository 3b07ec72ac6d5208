/*
 * Shows one row of topic cards in a daily-update module, where the module is split across up to
 * three rows picked by layoutType. The setters should run before holders are built and bound: the
 * item size is applied only in the holder constructor, and bind calls into nav1Adapter. Each bound
 * card gets margins from its layout type, its title, subtitle and image, and an impression
 * registration with the parent adapter; a click tracks the event and routes to the topic's latest
 * comic. offsetForLayout turns a row-local position into a position across the whole module for
 * tracking.
 */
package com.fenvidor.comic.ui.adapter.nav1;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.comic.R;
import com.fenvidor.comic.features.tracker.KKContentTracker;
import com.fenvidor.comic.launch.Router;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.adapter.BaseRecyclerAdapter;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.ui.view.nav1.DailyUpdateModuleItemView;
import com.fenvidor.comic.util.UIUtils;

public class DailyUpdateItemAdapter extends BaseRecyclerAdapter<Topic> {
    /**
     * largeSpacing marks the outer edges of the module (first card of layout 0, last card of
     * layout 2); smallSpacing goes between cards.
     */
    private final int largeSpacing = UIUtils.getDimensionPixelSize(R.dimen.dimens_10dp);
    private final int smallSpacing = UIUtils.getDimensionPixelSize(R.dimen.dimens_9dp);
    private Nav1Adapter nav1Adapter;
    private int pageIndex;
    private String itemName;
    /**
     * Added to row-local positions in offsetForLayout: spacingFirst for layout 1, both values for
     * layout 2.
     */
    private int spacingFirst;
    private int spacingSecond;
    private int layoutType;
    /**
     * Read only in the ViewHolder constructor, so calling setItemSize after holders exist does not
     * resize them.
     */
    private int itemWidth;
    private int itemHeight;

    public void setNav1Adapter(Nav1Adapter nav1Adapter) {
        this.nav1Adapter = nav1Adapter;
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new DailyUpdateModuleItemView(parent.getContext()));
    }

    /**
     * Redraws the rows after setItems replaced the list of an attached adapter.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    public void setSpacingFirst(int spacingFirst) {
        this.spacingFirst = spacingFirst;
    }

    public void setSpacingSecond(int spacingSecond) {
        this.spacingSecond = spacingSecond;
    }

    private class ViewHolder extends BaseViewHolder implements View.OnClickListener {
        DailyUpdateModuleItemView moduleView;

        public ViewHolder(View itemView) {
            super(itemView);
            moduleView = (DailyUpdateModuleItemView) itemView;
            moduleView.setImageSize(itemWidth, itemHeight);
            moduleView.setSubtitleWidth(itemWidth);
            moduleView.setTitleWidth(itemWidth);
            moduleView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            final Topic topic = getItem(position);
            if (topic != null) {
                switch (layoutType) {
                    case 0:
                        // Layout 0 starts the module, so only its first card gets largeSpacing on
                        // the left; the others get smallSpacing.
                        final int leftMargin = (position == 0) ? largeSpacing : smallSpacing;
                        moduleView.setHorizontalMargins(leftMargin, 0);
                        break;
                    case 1:
                        moduleView.setHorizontalMargins(smallSpacing, 0);
                        break;
                    case 2:
                        // Layout 2 ends the module, so only its last card gets largeSpacing on the
                        // right; a layoutType other than 0, 1 or 2 leaves the margins as the view
                        // had them.
                        final int rightMargin = (position == getItemCount() - 1) ? largeSpacing : 0;
                        moduleView.setHorizontalMargins(smallSpacing, rightMargin);
                        break;
                }
                moduleView.requestLayoutAll();
                moduleView.setTitle(topic.getLatestComicTitle());
                moduleView.getSubtitle().setText(topic.getTitle());
                TreatedImageLoader.load(itemView.getContext(),
                        moduleView.getImage(), topic.getVerticalImageUrl());
                // Needs setNav1Adapter to have been called before binding; the impression is keyed
                // by page index and the module-wide position.
                nav1Adapter.registerTopicImp(moduleView, topic, pageIndex,
                        offsetForLayout(position), itemName);
            }
        }

        @Override
        public void onClick(View v) {
            int index = getAdapterPosition();
            Topic topic = getItem(index);
            if (topic != null) {
                // Tracked positions are one-based: page index 0 and module position 4 are reported
                // as 1 and 5.
                KKContentTracker.createTopicEvent(topic)
                        .itemPos(pageIndex + 1)
                        .inItemPos(offsetForLayout(index) + 1)
                        .itemName(itemName)
                        .trackItemClk();
                // Routes with type 2 and the latest comic id, unlike Nav1Adapter.openTopic, which
                // uses type 3 and the whole topic.
                Router.of(2).setValue(topic.getLatestComicId())
                        .launch(itemView.getContext());
            }
        }

    }

    private int offsetForLayout(int pos) {
        switch (layoutType) {
            case 1:
                // If the first row holds 3 cards, position 0 in layout 1 becomes 3; with rows of 3
                // and 3, position 1 in layout 2 becomes 7; layout 0 returns pos unchanged.
                pos += spacingFirst;
                break;
            case 2:
                // Layout 2 continues after the items of the first two rows.
                pos += spacingFirst + spacingSecond;
                break;
            default:
                break;
        }
        return pos;
    }
}

/*
 * Shows topic rows with a cover, title, tags, latest-chapter line and a subscribe button, and
 * hands item and action taps to an optional listener. The setters supply the impression helper,
 * listener and item name that binds and clicks read later, so values set afterwards affect only
 * later rows and events. Each bind registers the row with the impression helper; when it reports
 * the row as seen, a topic impression event with a one-based in-item position is cached. Row
 * clicks also log a click event.
 */
package com.fenvidor.comic.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.features.tracker.KKContentTracker;
import com.fenvidor.comic.features.tracker.ViewImpHelper;
import com.fenvidor.comic.features.tracker.listener.IViewImpListener;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.ViewHolderUtils;

public class SecondLevelListAdapter extends BaseRecyclerAdapter<Topic> {

    /**
     * While this is null, binds register no impressions.
     */
    private ViewImpHelper impHelper;
    private OnSecondLevelAdapterListener listener;
    /**
     * This name is read at bind and click time and is passed to every tracking event.
     */
    private String itemName;

    public void setImpHelper(ViewImpHelper impHelper) {
        this.impHelper = impHelper;
    }

    public void setListener(OnSecondLevelAdapterListener listener) {
        this.listener = listener;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(ViewHolderUtils.inflateView(parent, R.layout.holder_nav3_item));
    }

    /**
     * The section key is the adapter position, and the event fixes itemPos at 1 with a one-based
     * inItemPos, so position 0 is logged as inItemPos 1.
     */
    public void trackImpression(View view, final Topic topic, final int position, final String itemName) {
        if (impHelper != null) {
            impHelper.addSection(position, view, new IViewImpListener() {
                @Override
                public void onViewImp() {
                    KKContentTracker.createTopicEvent(topic).itemPos(1).inItemPos(position + 1).itemName(itemName).cacheItemImp();
                }
            });
        }
    }

    public class ViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.image)
        public SimpleDraweeView ivTopic;

        @BindView(R.id.title)
        public TextView tvTitle;

        @BindView(R.id.summary)
        public TextView tvSummary;

        @BindView(R.id.subtitle)
        public TextView tvSubtitle;

        @BindView(R.id.action)
        public TextView btnAction;

        @BindView(R.id.mark)
        public TextView ivMark;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Row clicks come through this listener, and action clicks come through the generated
            // binding. Row clicks are handled only if the root view's id is layout_item.
            itemView.setOnClickListener(this);
            ((FrameLayout.LayoutParams) tvSummary.getLayoutParams()).gravity = Gravity.LEFT | Gravity.BOTTOM;
            // The gravity set on the line above takes effect only after a new layout pass, and the
            // cast there assumes the summary's parent is a FrameLayout.
            tvSummary.requestLayout();
            // This adapter never shows the mark.
            ivMark.setVisibility(View.INVISIBLE);
            btnAction.setText(R.string.action_subscribe);
        }

        @Override
        public void bind(int position) {
            Topic topic = getItem(position);
            if (topic != null) {
                tvTitle.setText(topic.getTitle());
                TreatedImageLoader.load(itemView.getContext(), ivTopic, topic.getVerticalImageUrl());
                tvSubtitle.setText(topic.getTags(3));
                String updatedTxt = topic.getLatestComicTitle();
                if (TextUtils.isEmpty(updatedTxt)) {
                    // INVISIBLE keeps the summary's space, so rows without an update keep the same
                    // layout.
                    tvSummary.setVisibility(View.INVISIBLE);
                } else {
                    tvSummary.setVisibility(View.VISIBLE);
                    tvSummary.setText(UIUtils.getFormattedString(R.string.nav3_my_recently_update, new Object[]{updatedTxt}));
                }
                // Topics already marked as favourites hide the subscribe button.
                btnAction.setVisibility(topic.isFavourite() ? View.INVISIBLE : View.VISIBLE);
                // Registration runs on every bind, including binds of recycled rows, keyed by the
                // new position.
                trackImpression(itemView, topic, position, itemName);
            }
        }

        @OnClick(R.id.action)
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            Topic topic = getItem(position);
            if (topic != null) {
                switch (v.getId()) {
                    case R.id.layout_item:
                        if (listener != null) {
                            listener.onItemClick(v, topic);
                        }
                        // itemPos is one-based here, so the first row logs 1.
                        KKContentTracker.createTopicEvent(topic).itemPos(position + 1).itemName(itemName).trackItemClk();
                        break;

                    case R.id.action:
                        if (listener != null) {
                            // The position is passed on so the caller can update that row after
                            // acting on it.
                            listener.onActionClick(topic, position);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Callbacks for row and subscribe-button taps. Either callback is skipped when no listener is
     * set.
     */
    public interface OnSecondLevelAdapterListener {
        void onItemClick(View v, Topic topic);

        void onActionClick(Topic topic, int position);
    }
}

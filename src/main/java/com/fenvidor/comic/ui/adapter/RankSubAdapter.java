/*
 * Lists topics as a ranking. Each row shows its place, cover, title, up to three tags, latest
 * update title, and a subscribe button that is hidden once the topic is a favourite. Rows are
 * inflated from item_rank_sub, and ButterKnife binds their views. A tap on the subscribe button
 * hands a subscribe request to WhenLoggedInTaskManager; on success the topic is marked favourite
 * and its row refreshed. A tap whose view id is view_item_rank opens the topic through Router.
 */
package com.fenvidor.comic.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.WhenLoggedInTaskManager;
import com.fenvidor.comic.features.topic.SubscribeController;
import com.fenvidor.comic.launch.Router;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.util.ViewHolderUtils;

public class RankSubAdapter extends BaseRecyclerAdapter<Topic> {

    /**
     * Used as the context for the login task and also cast to Activity for SubscribeController, so
     * it must be an Activity when subscribing.
     */
    private Context context;

    public RankSubAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = ViewHolderUtils.inflateView(parent, R.layout.item_rank_sub);
        return new ViewHolder(view);
    }

    public class ViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_rank)
        TextView tvRank;
        @BindView(R.id.iv_image)
        SimpleDraweeView ivImage;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_tag)
        TextView tvTag;
        @BindView(R.id.tv_update_title)
        TextView tvUpdateTitle;
        @BindView(R.id.tv_subscribe)
        TextView tvSubscribe;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding fills the @BindView fields and attaches the subscribe click; the whole row
            // also reports to onClick.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(final int position) {
            final Topic topic = getItem(position);
            if (null != topic) {
                // The top three places show an icon with empty text. From position 3 on, the icon
                // is cleared and position + 1 is shown, so position 3 reads 4. Each case sets both
                // text and background because holders are reused.
                switch (position) {
                    case 0:
                        tvRank.setText("");
                        tvRank.setBackgroundResource(R.drawable.ic_rank_1);
                        break;
                    case 1:
                        tvRank.setText("");
                        tvRank.setBackgroundResource(R.drawable.ic_rank_2);
                        break;
                    case 2:
                        tvRank.setText("");
                        tvRank.setBackgroundResource(R.drawable.ic_rank_3);
                        break;
                    default:
                        tvRank.setBackgroundResource(0);
                        tvRank.setText(String.valueOf(position + 1));
                        break;
                }
                tvTitle.setText(topic.getTitle());
                TreatedImageLoader.load(itemView.getContext(), ivImage, topic.getCoverImageUrl());
                tvTag.setText(topic.getTags(3));
                tvUpdateTitle.setText(topic.getUpdateComicTitle());
                // INVISIBLE rather than GONE keeps the button's space, so the row's layout does
                // not shift after subscribing.
                tvSubscribe.setVisibility(topic.isFavourite() ? View.INVISIBLE : View.VISIBLE);
            }
        }

        @OnClick(R.id.tv_subscribe)
        @Override
        public void onClick(View v) {
            // Position is read at click time; an unset position makes getItem return null and the
            // click is ignored.
            int position = getAdapterPosition();
            final Topic topic = getItem(position);
            if (null != topic) {
                switch (v.getId()) {
                    case R.id.view_item_rank:
                        Router.of(3).setValue(topic).launch(itemView.getContext());
                        break;
                    case R.id.tv_subscribe:
                        // The subscribe work is handed to runWhenLoggedIn, and the favourite check
                        // inside is made again when the task executes.
                        WhenLoggedInTaskManager.getInstance().runWhenLoggedIn(context, new WhenLoggedInTaskManager.Task() {
                            @Override
                            public void execute() {
                                if (!topic.isFavourite()) {
                                        // Made per click, so its listener updates the row that was
                                        // clicked.
                                        subscribeController = new SubscribeController((Activity) context, new SubscribeController.OnSubscribeListenerAdapter() {
                                            @Override
                                            public void onSubscribed(boolean isSubscribed) {
                                                if (isSubscribed) {
                                                    topic.setFavourite(true);
                                                    // position is the adapter position read when the tap
                                                    // happened, so this refreshes the tapped row.
                                                    notifyItemChanged(position);
                                                }
                                            }
                                        });
                                    subscribeController.subscribe(topic.getId());
                                }
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Holds the controller from the latest subscribe tap; each tap replaces it.
     */
    private SubscribeController subscribeController;
}

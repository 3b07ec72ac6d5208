/*
 * Base adapter for topic lists. One holder type inflates holder_nav3_item and binds each Topic's
 * title and vertical cover, then hands the rest to the bindTopic hook. Subclasses customise it
 * through three hooks: styleAction and styleSummary run once per holder during construction, and
 * bindTopic runs on each bind with a non-null topic. Clicks are split by view id into action,
 * cover and row callbacks on OnNavSubAdapterListener. NeedLoginViewHolder is a holder that
 * subclasses show when logged out, with its own login button.
 */
package com.fenvidor.comic.ui.adapter.nav3;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.adapter.BaseRecyclerAdapter;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.util.ViewHolderUtils;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class Nav3SubAdapter extends BaseRecyclerAdapter<Topic> {

    private OnNavSubAdapterListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(ViewHolderUtils.inflateView(viewGroup, R.layout.holder_nav3_item));
    }

    public void setListener(OnNavSubAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Number of topic rows, without the login or footer rows that subclasses add.
     */
    public int getDataCount() {
        return Utility.size(items);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Called from the ViewHolder constructor before any item is bound, so overrides cannot depend
     * on row data.
     */
    protected void styleAction(TextView actionView) {

    }

    protected void styleSummary(TextView summaryView) {
    }

    /**
     * Called only for a non-null topic, after title and cover are set, so overrides may overwrite
     * them.
     */
    protected void bindTopic(Topic topic, ViewHolder viewHolder) {
    }

    protected class ViewHolder extends BaseViewHolder implements View.OnClickListener {
        public SimpleDraweeView cover;
        public TextView titleView;
        public TextView summaryView;
        public TextView subtitleView;
        public TextView actionView;
        public TextView markView;

        public ViewHolder(View itemView) {
            super(itemView);

            cover = (SimpleDraweeView) findView(R.id.image);
            titleView = (TextView) findView(R.id.title);
            summaryView = (TextView) findView(R.id.summary);
            subtitleView = (TextView) findView(R.id.subtitle);
            actionView = (TextView) findView(R.id.action);
            markView = (TextView) findView(R.id.mark);
            itemView.setOnClickListener(this);
            cover.setOnClickListener(this);
            actionView.setOnClickListener(this);
            // The hooks run after every view field has been looked up, so overrides can safely
            // touch any of them.
            styleAction(actionView);
            styleSummary(summaryView);
        }

        @Override
        public void bind(int position) {
            Topic topic = getItem(position);
            if (topic != null) {
                titleView.setText(topic.getTitle());
                String vUrl = topic.getVerticalImageUrl();
                TreatedImageLoader.getInstance().load(itemView.getContext(), cover, vUrl);
                bindTopic(topic, this);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at click time rather than stored at bind, so it reflects
                // the adapter's current position. Only onItemClick also receives the topic.
                int pos = getAdapterPosition();
                Topic topic = getItem(pos);

                // The row, cover and action view all share this listener, so the view id decides
                // the callback. Any other id, which here means the row itself, goes to
                // onItemClick.
                switch (v.getId()) {
                    case R.id.action:
                        listener.onActionClick(pos);
                        break;
                    case R.id.image:
                        listener.onCoverClick(pos);
                        break;
                    default:
                        listener.onItemClick(topic, pos);
                        break;
                }
            }
        }
    }

    public static class NeedLoginViewHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView describeView;
        private QMUIRoundButton loginButton;

        /**
         * Package-private, so only adapters in this package create it. Only the login button gets
         * a click listener.
         */
        NeedLoginViewHolder(View view) {
            super(view);

            describeView = (TextView) view.findViewById(R.id.login_describe_tv);
            loginButton = (QMUIRoundButton) view.findViewById(R.id.login_rb);
            loginButton.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {

        }

        public void setDescription(String des) {
            describeView.setText(des);
        }

        @Override
        public void onClick(View view) {
            // Only the login button registers this listener, so other ids fall through and are
            // ignored.
            switch (view.getId()) {
                case R.id.login_rb:
                    KKAccountManager.getInstance().launchLogin(view.getContext());
                    break;
            }
        }
    }

    public interface OnNavSubAdapterListener {
        void onItemClick(Topic topic, int pos);

        void onActionClick(int pos);

        void onCoverClick(int pos);
    }
}

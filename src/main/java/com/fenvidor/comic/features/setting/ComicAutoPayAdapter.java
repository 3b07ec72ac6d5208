/*
 * Backs the auto-pay list with one row per topic, showing its cover, title and paid count. When
 * the list is non-empty, a footer row follows the last topic. A tap on a row or on its cancel view
 * finds the topic at the holder's current position. That topic is passed to the AutoPayListener,
 * which the activity implements.
 */
package com.fenvidor.comic.features.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.adapter.BaseRecyclerAdapter;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.util.ViewHolderUtils;

public class ComicAutoPayAdapter extends BaseRecyclerAdapter<Topic> {

    /**
     * Row tap callbacks. Each receives the non-null topic of the tapped row.
     */
    public interface AutoPayListener {

        void onTopicClick(Topic topic);

        void onCancelClick(Topic topic);
    }

    /**
     * May be null. Taps are then ignored.
     */
    private AutoPayListener listener;


    public void setListener(AutoPayListener listener) {
        this.listener = listener;
    }

    // one extra row for the footer
    @Override
    public int getItemCount() {
        // For example, 3 topics give 4 rows, the last being the footer. An empty list shows no
        // footer either.
        return Utility.isEmpty(items) ? 0 : Utility.size(items) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the topic count is the footer slot. With 3 topics, position 3 is
        // type 2 and positions 0 to 2 are type 1.
        return position == Utility.size(items) ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 gets the footer layout. Every other type is a topic row.
        if (viewType == 2) {
            View view = ViewHolderUtils.inflateView(parent, R.layout.item_auto_buy_footer);
            return new FooterViewHolder(view);
        }
        View view = ViewHolderUtils.inflateView(parent, R.layout.item_auto_pay);
        return new ViewHolder(view);
    }

    public class ViewHolder extends BaseViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_image)
        SimpleDraweeView ivImage;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_pay_count)
        TextView tvPayCount;
        @BindView(R.id.tv_cancel)
        TextView tvCancel;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // A tap on the whole row goes to the same onClick as the cancel view. The view id then
            // picks the callback.
            view.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Only the first row gets a 12dp top margin. Other rows are reset to 0 because a
            // recycled holder may still carry the first row's margin.
            if (position == 0) {
                layoutParams.setMargins(0, UIUtils.dpToPx(12.0F), 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            itemView.setLayoutParams(layoutParams);
            Topic topic = getItem(position);
            // A null topic leaves the row showing whatever it was last bound to.
            if (topic != null) {
                tvTitle.setText(topic.getTitle());
                TreatedImageLoader.load(itemView.getContext(), ivImage, topic.getCoverImageUrl());
                tvPayCount.setText(UIUtils.getFormattedString(R.string.auto_pay_count, topic.getPaidCount()));
            }
        }

        @Override
        @OnClick(R.id.tv_cancel)
        public void onClick(View v) {
            // The position is read at tap time, so it follows inserts and removals. NO_POSITION
            // means the holder is no longer tied to a row.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Topic topic = getItem(position);
            if (topic == null) {
                return;
            }
            switch (v.getId()) {
                // Row taps reach onTopicClick only when the row's root view has the id
                // layout_item. Any other id falls to default and does nothing.
                case R.id.layout_item:
                    if (listener != null) {
                        listener.onTopicClick(topic);
                    }
                    break;
                case R.id.tv_cancel:
                    if (listener != null) {
                        listener.onCancelClick(topic);
                    }
                    break;
                default:
                    break;

            }
        }
    }

    public class FooterViewHolder extends BaseViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }

        /**
         * The footer carries no data, so there is nothing to bind.
         */
        @Override
        public void bind(int position) {

        }
    }
}

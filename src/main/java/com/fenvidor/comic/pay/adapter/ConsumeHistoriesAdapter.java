/*
 * Shows consumption history records, one row per item, each with a title, time, formatted amount
 * and subtitle. Holders look up their four text views once at creation and fill them in bind from
 * the item at the bound position. The adapter has a single view type, so every position uses the
 * same layout.
 */
package com.fenvidor.comic.pay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.rest.api.PayConsumeRecordsResponse;
import com.fenvidor.comic.ui.adapter.BaseRecyclerAdapter;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.ViewHolderUtils;

public class ConsumeHistoriesAdapter extends BaseRecyclerAdapter<PayConsumeRecordsResponse.ConsumeHistory> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConsumeRecordsViewHolder(
                ViewHolderUtils.inflateView(parent, R.layout.holder_consume_history_item)
        );
    }

    public class ConsumeRecordsViewHolder extends BaseViewHolder {

        public TextView titleView;
        public TextView describeView;
        public TextView actionView;
        public TextView detailView;

        public ConsumeRecordsViewHolder(View itemView) {
            super(itemView);

            titleView = findView(R.id.title_tv);
            describeView = findView(R.id.describe_tv);
            actionView = findView(R.id.action_tv);
            detailView = findView(R.id.detail_tv);
        }

        @Override
        public void bind(int position) {
            // Unlike the coin records list there is no header, so the position is used as is.
            PayConsumeRecordsResponse.ConsumeHistory history = getItem(position);
            // A null item leaves the row's previous text in place.
            if (history != null) {
                titleView.setText(history.getTitle());
                describeView.setText(history.getFlowTime());
                actionView.setText(UIUtils.getFormattedString(R.string.consume_amount_des,
                        history.getAmount()));
                detailView.setText(history.getSubtitle());
            }
        }
    }
}

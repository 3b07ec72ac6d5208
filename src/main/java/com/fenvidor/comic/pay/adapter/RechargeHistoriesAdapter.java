/*
 * Shows recharge history records, one row per item, each with a title, time and formatted amount.
 * Holders find their three text views once when created and fill them in bind from the item at
 * that position. There is a single view type and no header, so positions map straight onto items.
 */
package com.fenvidor.comic.pay.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.rest.api.PayRechargeRecordsResponse;
import com.fenvidor.comic.ui.adapter.BaseRecyclerAdapter;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.ViewHolderUtils;

public class RechargeHistoriesAdapter extends BaseRecyclerAdapter<PayRechargeRecordsResponse.RechargeHistory> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordsViewHolder(
                ViewHolderUtils.inflateView(parent, R.layout.holder_recharge_history_item)
        );
    }

    public class RecordsViewHolder extends BaseViewHolder {

        public TextView titleView;
        public TextView describeView;
        public TextView actionView;

        public RecordsViewHolder(View itemView) {
            super(itemView);

            titleView = findView(R.id.title_tv);
            describeView = findView(R.id.describe_tv);
            actionView = findView(R.id.action_tv);
        }

        @Override
        public void bind(int position) {
            // The position is used unshifted, so position 0 shows item 0.
            PayRechargeRecordsResponse.RechargeHistory history = getItem(position);
            if (history != null) {
                titleView.setText(history.getTitle());
                describeView.setText(history.getFlowTime());
                // The amount goes into the recharge_amount_des string resource as a format
                // argument.
                actionView.setText(UIUtils.getFormattedString(R.string.recharge_amount_des,
                        history.getAmount()));
            }

        }
    }
}

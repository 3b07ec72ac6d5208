/*
 * Lists coin detail records under a header row that shows the coin balance and two action buttons.
 * Adapter positions are shifted by one: position 0 is always the header and position n shows
 * record n-1. getItemCount, getItemViewType and RecordsViewHolder.bind must therefore agree on
 * that offset. The balance and the hybrid link are stored on the adapter and read by the header
 * holder when it binds or is clicked.
 */
package com.fenvidor.comic.pay.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvidor.comic.R;
import com.fenvidor.comic.features.task.TaskCenterActivity;
import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.rest.api.PayCoinDetailRecordsResponse;
import com.fenvidor.comic.ui.adapter.BaseRecyclerAdapter;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.ViewHolderUtils;

public class CoinRecordsAdapter extends BaseRecyclerAdapter<PayCoinDetailRecordsResponse.CoinDetail> {

    /**
     * Used to start activities from header clicks.
     */
    private Context context;
    private int coinCount;
    private String jumpUrl;

    public CoinRecordsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only the header shows the count, so only position 0 is refreshed.
     */
    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
        notifyItemChanged(0);
    }

    /**
     * No refresh is needed because the link is read at click time, not at bind time.
     */
    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }


    // one extra item for the header
    @Override
    public int getItemCount() {
        // With three records the base count of 3 becomes 4, and the extra position is the header.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // 1 marks the header and 2 a record row; onCreateViewHolder switches on these same values.
        return position == 0 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new CoinHeaderViewHolder(
                    ViewHolderUtils.inflateView(parent, R.layout.item_coin_header)
            );
        } else if (viewType == 2) {
            return new RecordsViewHolder(
                    ViewHolderUtils.inflateView(parent, R.layout.holder_coin_records_item)
            );
        } else {
            // Any other type falls back to a record row.
            return new RecordsViewHolder(
                    ViewHolderUtils.inflateView(parent, R.layout.holder_coin_records_item)
            );
        }
    }

    public class RecordsViewHolder extends BaseViewHolder {

        public TextView titleView;
        public TextView describeView;
        public TextView actionView;

        PayCoinDetailRecordsResponse.CoinDetail coinDetail;

        public RecordsViewHolder(View itemView) {
            super(itemView);

            titleView = findView(R.id.title_tv);
            describeView = findView(R.id.describe_tv);
            actionView = findView(R.id.action_tv);
        }

        @Override
        public void bind(int position) {
            // Subtract one for the header, so position 1 reads item 0.
            coinDetail = getItem(position-1);
            if (coinDetail != null) {
                // Both branches set every color, so a recycled holder never keeps an expired row's
                // grey.
                if (coinDetail.isExpired()) {
                    titleView.setTextColor(UIUtils.getColor(R.color.color_BBBBBB));
                    describeView.setTextColor(UIUtils.getColor(R.color.color_BBBBBB));
                    actionView.setTextColor(UIUtils.getColor(R.color.color_c7c7c7));
                } else {
                    titleView.setTextColor(UIUtils.getColor(R.color.colorPrimary));
                    describeView.setTextColor(UIUtils.getColor(R.color.color_999999));
                    actionView.setTextColor(UIUtils.getColor(R.color.color_999999));
                }
                titleView.setText(formatAmount());
                describeView.setText(coinDetail.getDescription());
                actionView.setText(coinDetail.getTimeDescription()+" "+coinDetail.getTime());
            }
        }

        private String formatAmount() {
            // Increases show the bare amount and decreases get a leading minus, so an amount of 30
            // renders as "30" or "-30".
            return coinDetail.isIncrease() ? String.valueOf(coinDetail.getAmount())
                    : "-"+coinDetail.getAmount();
        }
    }

    public class CoinHeaderViewHolder  extends BaseViewHolder {

        @BindView(R.id.earn_task_rb)
        TextView tvDoTask;
        @BindView(R.id.others_buy_rb)
        TextView tvOtherBuy;
        @BindView(R.id.amount_count_tv)
        TextView tvCoinCount;

        public CoinHeaderViewHolder(View itemView) {
            super(itemView);
            // Binding must come first because the elevation calls below use the bound views.
            ButterKnife.bind(this, itemView);
            ViewCompat.setElevation(tvDoTask,
                    UIUtils.getDimensionPixelSize(R.dimen.dimens_5dp));
            ViewCompat.setElevation(tvOtherBuy,
                    UIUtils.getDimensionPixelSize(R.dimen.dimens_5dp));
        }

        @Override
        public void bind(int position) {
            // Reads the adapter's current coinCount, which setCoinCount updates before refreshing
            // this row.
            tvCoinCount.setText(String.valueOf(coinCount));
        }

        @OnClick({R.id.earn_task_rb, R.id.others_buy_rb})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.earn_task_rb:
                    context.startActivity(TaskCenterActivity.newIntent(context));
                    break;
                case R.id.others_buy_rb:
                    // Without a link the tap does nothing.
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        LaunchHybrid.of(jumpUrl).launch(context);
                    }
                    break;
            }
        }
    }
}

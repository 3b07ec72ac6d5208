/*
 * Shows rechargeable products as cells and reports a tapped product to a listener passed in at
 * construction. setProducts swaps in the list and refreshes everything. onBindViewHolder then
 * styles each cell and fills it from the product at the holder's adapter position. The same
 * position lookup is repeated on click, so the listener gets the product at the cell's position
 * when tapped.
 */
package com.fenvidor.comic.pay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.rest.model.Products;
import com.fenvidor.comic.ui.listener.OnRecyclerViewItemClickListener;
import com.fenvidor.comic.util.HtmlUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import java.util.List;

public class RechargeGoodsAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Replaced wholesale by setProducts; the adapter holds the caller's list reference.
     */
    private List<Products> products;

    private OnRecyclerViewItemClickListener<Products> itemClickListener;

    public RechargeGoodsAdapter(Context context, OnRecyclerViewItemClickListener<Products> listener) {
        this.context = context;
        itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RechargeGoodViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_recharge_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RechargeGoodViewHolder) {
            RechargeGoodViewHolder viewHolder = (RechargeGoodViewHolder) holder;
            // Style first, then content; both run on every bind because holders are recycled.
            viewHolder.applyContentStyle();
            viewHolder.bindProduct();
        }
    }

    public void setProducts(List<Products> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    private Products getProduct(int pos) {
        return Utility.getOrNull(products, pos);
    }

    @Override
    public int getItemCount() {
        return Utility.size(products);
    }

    class RechargeGoodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.amount)
        TextView amount;
        @BindView(R.id.activity_amount)
        TextView activityAmount;
        @BindView(R.id.icon)
        SimpleDraweeView icon;
        @BindView(R.id.content)
        QMUIRelativeLayout content;

        RechargeGoodViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindProduct() {
            // Uses the holder's adapter position, because onBindViewHolder does not pass its
            // position argument on.
            int position = getAdapterPosition();
            Products product = getProduct(position);
            if (product != null) {
                // The listener is attached to the content layout, whose id is what onClick
                // matches.
                content.setOnClickListener(this);

                // The icon is hidden for every product.
                icon.setVisibility(View.GONE);

                price.setText(UIUtils.getFormattedString(R.string.recharge_item_real_value,
                        product.getPrice()));
                String amountNumber = UIUtils.getFormattedString(R.string.recharge_item_number_xmbi,
                        product.getAmount());
                amount.setText(amountNumber);

                // Only a positive activity amount gets the highlighted bonus line; 0 or less takes
                // the else branch.
                if (product.getActivityAmount() > 0) {
                    String activity = UIUtils.getFormattedString(R.string.recharge_item_number_gold_bi,
                            product.getActivityAmount());
                    // The bonus text is formatted alone, then embedded in a sentence, and the lone
                    // text is highlighted inside that sentence.
                    activityAmount.setText(HtmlUtils.highlightKeyword(
                            UIUtils.getFormattedString(R.string.has_present_kb_money, activity), activity));
                    activityAmount.setVisibility(View.VISIBLE);
                } else {
                    // Text and visibility are reset so a recycled cell does not show an earlier
                    // product's bonus, and INVISIBLE keeps the line's space so cells keep the same
                    // height.
                    activityAmount.setText("");
                    activityAmount.setVisibility(View.INVISIBLE);
                }
            }
        }

        public void applyContentStyle() {
            content.setRadiusAndShadow(
                    18,
                    10,
                    0.1F
            );
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.content:
                    if (itemClickListener != null) {
                        // Looked up at click time, so it reflects the cell's current position.
                        int position = getAdapterPosition();
                        Products product = getProduct(position);
                        itemClickListener.onItemClick(product);
                    }
                    break;
            }
        }
    }
}

/*
 * Wraps the whole product grid in a single row, shown while a recharge center response is set and
 * absent otherwise. Binding that row builds a fresh RechargeGoodsAdapter, lays it out as a
 * three-column vertical grid and hands it the response's products. The click listener is passed
 * through unchanged, so taps on a product reach the caller.
 */
package com.fenvidor.comic.pay.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.comic.R;
import com.fenvidor.comic.rest.api.RechargeCenterResponse;
import com.fenvidor.comic.rest.model.Products;
import com.fenvidor.comic.ui.listener.OnRecyclerViewItemClickListener;

public class RechargeGoodsDetailAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Declared without a type argument and handed to RechargeGoodsAdapter's typed constructor; the
     * constructor only ever stores a Products listener here.
     */
    private OnRecyclerViewItemClickListener itemClickListener;

    private RechargeCenterResponse response;

    public RechargeGoodsDetailAdapter(
            Context context, OnRecyclerViewItemClickListener<Products> listener) {
        this.context = context;
        itemClickListener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RechargeGoodsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_recharge_goods_desc, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RechargeGoodsViewHolder) {
            RechargeGoodsViewHolder viewHolder = (RechargeGoodsViewHolder) holder;
            viewHolder.bindGoodsList();
        }
    }

    @Override
    public int getItemCount() {
        // Zero or one, because the single row holds the entire grid.
        return response == null ? 0 : 1;
    }

    public void setResponse(RechargeCenterResponse response) {
        // Full refresh, since the count may flip between 0 and 1.
        this.response = response;
        notifyDataSetChanged();
    }

    class RechargeGoodsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recharge_center_goods_view)
        RecyclerView recyclerView;

        public RechargeGoodsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindGoodsList() {
            // Each bind creates a new inner adapter and layout manager, so a new response is
            // reflected without keeping per-row state.
            RechargeGoodsAdapter adapter = new RechargeGoodsAdapter(context, itemClickListener);
            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            if (response != null) {
                adapter.setProducts(response.getProductsList());
            }
        }
    }
}

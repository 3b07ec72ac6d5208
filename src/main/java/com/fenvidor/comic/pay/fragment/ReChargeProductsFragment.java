/*
 * Shows recharge products in a vertical list and forwards a tapped product to the hosting
 * RechargeCenterActivity. updateGoods receives the products as a RechargeCenterResponse and hands
 * it to the adapter once the list exists and the activity is not finishing. newInstance stores a
 * pay type number in the fragment's arguments.
 */
package com.fenvidor.comic.pay.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.pay.activity.RechargeCenterActivity;
import com.fenvidor.comic.pay.adapter.RechargeGoodsDetailAdapter;
import com.fenvidor.comic.rest.api.RechargeCenterResponse;
import com.fenvidor.comic.rest.model.Products;
import com.fenvidor.comic.ui.fragment.BaseFragment;
import com.fenvidor.comic.ui.listener.OnRecyclerViewItemClickListener;
import com.fenvidor.library.downloader.util.Utility;

public class ReChargeProductsFragment extends BaseFragment {

    @BindView(R.id.recharge_center_goods_detail_view)
    RecyclerView mGoodsView;

    private RechargeGoodsDetailAdapter goodsAdapter;
    /**
     * Bundle key that newInstance uses for the pay type.
     */
    private static String payTypeKey = "pay_type";

    /**
     * The pay type goes into the arguments bundle, which Android keeps when it re-creates the
     * fragment.
     */
    public static ReChargeProductsFragment newInstance(int payType) {
        ReChargeProductsFragment fragment = new ReChargeProductsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(payTypeKey, payType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPlaceholder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The bound list must exist before the adapter is attached, so this follows the base class
        // call.
        initGoodsView(rootView);
        return rootView;
    }

    private void initPlaceholder() {

    }


    private void initGoodsView(View rootView) {
        // Each row tap reaches onProductSelected through this listener.
        goodsAdapter = new RechargeGoodsDetailAdapter(
                getActivity(), new OnRecyclerViewItemClickListener<Products>() {
            @Override
            public void onItemClick(Products goods, Object... args) {
                onProductSelected(goods);
            }
        });

        // Fixed size tells RecyclerView that adapter changes do not resize the list view itself.
        mGoodsView.setHasFixedSize(true);
        mGoodsView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mGoodsView.setAdapter(goodsAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recharge_center;
    }


    public void updateGoods(RechargeCenterResponse rechargeCenter) {
        // A call before onCreateView finds no adapter and is dropped, and so is a call while the
        // activity is finishing.
        if (!Utility.isFinishing(getActivity()) && goodsAdapter != null) {
            goodsAdapter.setResponse(rechargeCenter);
        }
    }


    private void onProductSelected(Products products) {
        // Null products and host activities other than RechargeCenterActivity are ignored.
        if (products != null && getActivity() instanceof RechargeCenterActivity) {
            ((RechargeCenterActivity) getActivity()).onProductSelected(products);
        }
    }

}

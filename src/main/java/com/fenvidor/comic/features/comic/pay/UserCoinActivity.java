/*
 * Lists the user's coin records page by page in a RecyclerView, with pull-to-refresh and
 * load-more. Records are requested from PayRestClient 20 at a time, starting at the cursor
 * nextSince. Each response is appended to coinDetails, which the adapter displays, and supplies
 * the next cursor. onResume and onRefresh reset the cursor and the list before loading, while
 * onLoadMore continues from the stored cursor. The activity also listens to a UserAmountController
 * and passes the freezed value on to the adapter.
 */
package com.fenvidor.comic.features.comic.pay;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.pay.UserAmountController;
import com.fenvidor.comic.pay.adapter.CoinRecordsAdapter;
import com.fenvidor.comic.rest.PayRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.PayCoinDetailRecordsResponse;
import com.fenvidor.comic.ui.BaseActivity;
import com.fenvidor.comic.ui.view.SimpleDividerItemDecoration;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class UserCoinActivity extends BaseActivity implements View.OnClickListener, UserAmountController.RefreshBalanceListener, OnRefreshLoadMoreListener {
    @BindView(R.id.toolbar)
    QMUITopBar toolbar;
    @BindView(R.id.coin_detail_rv)
    RecyclerView coinDetailRV;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.layout_empty)
    View emptyView;

    private Button helpButton;

    /**
     * Rows shown by the adapter; loadCoinRecords appends to it, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<PayCoinDetailRecordsResponse.CoinDetail> coinDetails;
    private CoinRecordsAdapter adapter;
    private UserAmountController controller;
    /**
     * Paging cursor: 0 requests the first page, any value from getNextSince is sent as the next
     * start, and -1 stops further loads.
     */
    private int nextSince = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.setTranslucentStatusBar(this);
        setContentView(R.layout.activity_user_coin);
        ButterKnife.bind(this);
        UIUtils.setViewHeight(findViewById(R.id.status_bar_holder), QMUIStatusBarHelper.getStatusbarHeight(this), findViewById(R.id.coin_activity));
        initViews();
        initListeners();
    }

    private void initViews() {
        toolbar.addLeftImageButton(R.drawable.ic_common_nav_back, R.id.nav_left_back).setOnClickListener(this);
        toolbar.setTitle(getString(R.string.pay_coin_detail));
        helpButton = toolbar.addRightTextButton(R.string.helper, R.id.right_text_button);
        helpButton.setTextColor(UIUtils.getColor(R.color.white));
        helpButton.setTextSize(17);
        coinDetails = new ArrayList<>();
        adapter = new CoinRecordsAdapter(this);
        adapter.setItems(coinDetails);
        coinDetailRV.setLayoutManager(new LinearLayoutManager(this));
        SimpleDividerItemDecoration decoration = new SimpleDividerItemDecoration(LinearLayoutManager.VERTICAL);
        decoration.setMargins(UIUtils.dpToPx(15.f), 0, UIUtils.dpToPx(15.f), 0);
        coinDetailRV.addItemDecoration(decoration);
        coinDetailRV.setAdapter(adapter);
        // The activity registers itself as the listener, so refreshBalance calls made in onResume
        // and onRefresh end up in onBalanceRefreshed.
        controller = new UserAmountController(this);
        controller.setRefreshBalanceListener(this);
    }

    private void initListeners() {
        helpButton.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume reloads both balance and records, resetting nextSince and clearing the list.
        // Each resume therefore reloads from the start rather than appending the next page.
        controller.refreshBalance();
        nextSince = 0;
        coinDetails.clear();
        adapter.notifyDataSetChanged();
        loadCoinRecords();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_back:
                finish();
                break;
            case R.id.right_text_button:
                String helpUrl = HostConfigs.h5Host + "page/agreement/voucher_center_help_document.html";
                LaunchHybrid.of(helpUrl).launch(this);
                break;
            default:
                break;
        }
    }

    /**
     * Called from onResume, onRefresh and onLoadMore. When the cursor is -1 it only tells the
     * layout there is no more data and sends no request. Otherwise it asks for 20 records from
     * nextSince; for example, with nextSince 0 the first page is requested, and the cursor in the
     * response decides the start of the next call.
     */
    public void loadCoinRecords() {
        if (nextSince == -1) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            return;
        }
        PayRestClient.getInstance().fetchCoinRecords(nextSince, 20, new SimpleCallback<PayCoinDetailRecordsResponse>(this) {
            @Override
            protected void onSuccess(PayCoinDetailRecordsResponse response) {
                // The cursor is stored before the rows are appended, so the next onLoadMore
                // continues after this page.
                nextSince = response.getNextSince();
                coinDetails.addAll(response.getList());
                adapter.setJumpUrl(response.getRecommendUrl());
                adapter.notifyDataSetChanged();
                // Checks the whole list after the append, so an empty later page does not bring
                // the empty view back over existing rows; INVISIBLE keeps its layout space.
                emptyView.setVisibility(Utility.isEmpty(coinDetails) ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            protected void onLoadingChanged(boolean isLoading) {
                refreshLayout.finishRefresh(isLoading);
                refreshLayout.finishLoadMore(isLoading);
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        loadCoinRecords();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Same reset as onResume: clearing before the request means the first page replaces the
        // old rows instead of being added after them.
        controller.refreshBalance();
        nextSince = 0;
        coinDetails.clear();
        adapter.notifyDataSetChanged();
        loadCoinRecords();
    }

    @Override
    public void onBalanceRefreshed(int balance, int freezed) {
        adapter.setCoinCount(freezed);
    }
}

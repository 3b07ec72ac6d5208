/*
 * Shows the user's consumption records as a list that loads 20 more each time the user reaches the
 * bottom. The lazy first load and every load-more call loadData. loadData requests the page at the
 * nextSince cursor, appends it to the list the adapter shares, and keeps the cursor the server
 * returns. A cursor of -1 ends paging, and reload resets cursor and list to start over.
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
import com.fenvidor.comic.pay.adapter.ConsumeHistoriesAdapter;
import com.fenvidor.comic.rest.PayRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.PayConsumeRecordsResponse;
import com.fenvidor.comic.ui.fragment.BaseLazyFragment;
import com.fenvidor.comic.ui.view.SimpleDividerItemDecoration;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ConsumeHistoryFragment extends BaseLazyFragment implements OnLoadMoreListener {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_content)
    RecyclerView mRecyclerView;
    @BindView(R.id.layout_empty)
    View emptyView;

    /**
     * The adapter holds this same list instance, so appending to it and notifying is all a page
     * needs.
     */
    private ConsumeHistoriesAdapter historiesAdapter;
    private List<PayConsumeRecordsResponse.ConsumeHistory> histories;
    /**
     * Starts at 0 for the first page and then takes whatever cursor each response carries.
     */
    private int nextSince = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews uses the bound views, so it runs after the base class has built the root view.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        return rootView;
    }

    private void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SimpleDividerItemDecoration decoration = new SimpleDividerItemDecoration(1);
        decoration.setMargins(UIUtils.dpToPx(15.0F), 0,UIUtils.dpToPx(15.0F), 0);
        mRecyclerView.addItemDecoration(decoration);

        // Pull-to-refresh is off, so new data arrives only through load-more or reload.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);

        // The list and adapter are made here, so loadData and reload must not run before
        // onCreateView.
        histories = new ArrayList<>();
        historiesAdapter = new ConsumeHistoriesAdapter();
        historiesAdapter.setItems(histories);
        mRecyclerView.setAdapter(historiesAdapter);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void lazyLoad() {
        loadData();
    }

    public void loadData() {
        // -1 marks that there are no more pages
        if (nextSince == -1) {
            // Closes the load-more footer with a no-more-data state instead of sending a request.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            // Asks for 20 records at the current cursor. The first call sends 0, and each later
            // call sends the value the previous response returned.
            PayRestClient.getInstance().fetchConsumeRecords(nextSince, 20, new SimpleCallback<PayConsumeRecordsResponse>(getActivity()) {

                @Override
                protected void onSuccess(PayConsumeRecordsResponse responseReviews) {
                    // Storing the cursor first means the next load-more continues from this page,
                    // or stops if it is -1.
                    nextSince = responseReviews.getNextSince();
                    histories.addAll(responseReviews.getList());
                    historiesAdapter.notifyDataSetChanged();
                    // The empty view shows only when no records have arrived after this page.
                    // INVISIBLE hides it but keeps its space in the layout.
                    emptyView.setVisibility(Utility.isEmpty(histories) ? View.VISIBLE : View.INVISIBLE);
                }

                @Override
                protected void onLoadingChanged(boolean isLoading) {
                    refreshLayout.finishLoadMore(isLoading);
                }

                @Override
                protected void onFailed() {
                    // A failure shows the empty view even when earlier pages are already listed.
                    emptyView.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadData();
    }

    /**
     * Clearing the list and notifying first removes the old rows at once, and resetting the cursor
     * also restarts paging that had reached -1.
     */
    public void reload() {
        nextSince = 0;
        histories.clear();
        historiesAdapter.notifyDataSetChanged();
        loadData();
    }
}

/*
 * Base page for the tabs: a white view with a list inside a SmartRefreshLayout and an EmptyView.
 * It switches between three display states (empty, content and login prompt) by setting the
 * visibility of those two views. initView, onShown, onAccountChanged, onRefresh and onLoadMore do
 * nothing here and are left for subclasses. The refresh layout's listeners are set in
 * onActivityCreated, but only when the user-visible hint is true.
 */
package com.fenvidor.comic.ui.fragment.nav3;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.ui.fragment.BaseFragment;
import com.fenvidor.comic.ui.view.EmptyView;
import com.fenvidor.comic.util.UIUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class Nav3SubFragment extends BaseFragment implements
        KKAccountManager.KKAccountChangeListener,
        OnLoadMoreListener,
        OnRefreshListener {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view_ev)
    EmptyView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Every page gets a white background, whatever its layout sets.
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    /**
     * Clears any button and hint text left by an earlier state and shows the empty-hint drawable.
     */
    protected void showEmptyState() {
        mRefreshLayout.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setButton(null);
        emptyView.setHintText(null);
        emptyView.setEmptyDrawable(UIUtils.getDrawable(R.drawable.ic_empty_hint));
    }

    /**
     * Only visibility changes here, so the empty view keeps its last setup for the next time it is
     * shown.
     */
    protected void showContentState() {
        emptyView.setVisibility(View.INVISIBLE);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the drawable and adds a login button. The hint text is left as it was.
     */
    protected void showLoginPrompt() {
        mRefreshLayout.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setEmptyDrawable(null);
        emptyView.setButtonWithListener(UIUtils.getString(R.string.login_title), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KKAccountManager.getInstance().launchLogin(getActivity());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.refresh_recycler_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the hint is false, neither initView nor the listener wiring happens in this method.
        if (getUserVisibleHint()) {
            initView();
            mRefreshLayout.setEnableRefresh(true);
            mRefreshLayout.setEnableLoadMore(true);
            // The fragment implements both listener types and is set as each.
            mRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
            mRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming unhidden runs onShown, the same hook the parent fragment calls.
        if (!hidden) {
            onShown();
        }
    }

    protected void initView() {

    }

    protected void onShown() {

    }

    @Override
    public void onAccountChanged(KKAccountManager.KKAccountAction action) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {

    }

    /**
     * Ends both the refresh and the load-more animation, passing enable to each call as their
     * success flag.
     */
    public void setRefreshAndLoadEnabled(boolean enable) {
        mRefreshLayout.finishRefresh(enable);
        mRefreshLayout.finishLoadMore(enable);
    }

    public void stopRefreshing() {
        // Switches load-more to the no-more-data state. Any refresh in progress is left running.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    public void setNoMoreData(boolean noMore) {
        mRefreshLayout.setNoMoreData(noMore);
    }
}

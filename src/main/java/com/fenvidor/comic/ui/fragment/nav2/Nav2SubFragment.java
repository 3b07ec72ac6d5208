/*
 * Shows one category's comics in a three-column grid with pull-to-refresh and load more. It
 * fetches nothing itself: both gestures call the parent Nav2Fragment with categoryId. The parent
 * later pushes results back through setComics, appendComics and the refresh-state methods. The
 * empty state is drawn by the parent's shared EmptyView, which this fragment turns on or off as
 * its list empties or fills.
 */
package com.fenvidor.comic.ui.fragment.nav2;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.rest.model.SearchComic;
import com.fenvidor.comic.ui.adapter.nav2.Nav2SubAdapter;
import com.fenvidor.comic.ui.fragment.BaseFragment;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.util.log.Log;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class Nav2SubFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private Nav2SubAdapter adapter;
    /**
     * Defaults to 0, the id the parent gives the "all" category. The parent sets it right after
     * creating the fragment.
     */
    private int categoryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        final int spacing = UIUtils.getDimensionPixelSize(R.dimen.dimens_12dp);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                // Only the first row, positions 0 to 2 in three columns, gets top spacing, and
                // every item gets right spacing. Example: position 2 gets top = spacing, while
                // position 3 gets top = 0.
                int top = position < 3 ? spacing : 0;
                outRect.top = top;
                outRect.right = spacing;
            }
        });
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        // Both gestures are handled by this fragment, which forwards them to the parent.
        mRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
        mRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        return view;
    }

    private void updateParentEmptyState(boolean loading) {
        Fragment fragment = getParentFragment();
        if (fragment instanceof Nav2Fragment) {
            ((Nav2Fragment) fragment).setLoading(loading);
        }
    }

    private void showEmpty() {
        // INVISIBLE keeps the list's layout space while the parent's empty view shows.
        mRefreshLayout.setVisibility(View.INVISIBLE);
        updateParentEmptyState(true);
    }

    private void showContent() {
        updateParentEmptyState(false);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    public void setLoading(boolean loading) {
        // Returns quietly when the view is not bound or the fragment is no longer valid. This
        // covers a fallback instance that was never attached, or a network reply that arrives
        // late.
        if (mRefreshLayout == null || UIUtils.isFragmentInvalid(this)) {
            return;
        }
        mRefreshLayout.finishRefresh(loading);
    }

    public void finishLoadMore(boolean b) {
        if (mRefreshLayout == null || UIUtils.isFragmentInvalid(this)) {
            return;
        }

        mRefreshLayout.finishLoadMore(b);
    }

    public void stopLoading() {
        if (mRefreshLayout == null || UIUtils.isFragmentInvalid(this)) {
            return;
        }
        // Ends load more and marks that no further data exists.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (mRefreshLayout == null || UIUtils.isFragmentInvalid(this)) {
            return;
        }
        // The flag is forwarded unchanged to setNoMoreData.
        mRefreshLayout.setNoMoreData(enabled);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a page that is visible at creation loads right away.
        if (getUserVisibleHint()) {
            onRefresh(mRefreshLayout);
        }
    }

    public void setComics(List<SearchComic> comics) {
        // An empty result keeps what is already shown. The empty state appears only when the
        // adapter also has nothing.
        if (Utility.isEmpty(comics)) {
            if (Utility.isAdapterEmpty(adapter)) {
                showEmpty();
            } else {
                showContent();
            }
        } else {
            showContent();
            // The first non-empty result creates and attaches the adapter; later ones replace its
            // items.
            if (adapter == null) {
                adapter = new Nav2SubAdapter();
                adapter.setItems(comics);
                mRecyclerView.setAdapter(adapter);
            } else {
                adapter.setItems(comics);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void appendComics(List<SearchComic> comics) {
        if (Utility.isEmpty(comics)) {
            if (Utility.isAdapterEmpty(adapter)) {
                showEmpty();
            } else {
                showContent();
            }
        } else {
            showContent();
            // If no adapter exists yet, the appended page becomes the whole list.
            if (adapter == null) {
                adapter = new Nav2SubAdapter();
                adapter.setItems(comics);
                mRecyclerView.setAdapter(adapter);
            } else {
                adapter.appendItems(comics);
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout ignore) {
        Fragment parent = getParentFragment();
        // Does nothing when the fragment is not hosted inside a Nav2Fragment.
        if (parent instanceof Nav2Fragment) {
            ((Nav2Fragment) parent).loadMore(categoryId);
        }
    }

    @Override
    public void onRefresh(RefreshLayout ignore) {
        Fragment parent = getParentFragment();
        if (parent instanceof Nav2Fragment) {
            ((Nav2Fragment) parent).refresh(categoryId);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the page is shown again, the parent's empty view is synced with whether this
            // page has any items.
            updateParentEmptyState(Utility.isAdapterEmpty(adapter));
        }
        if (Log.isEnabled()) {
            Log.debug(getClass().getSimpleName(), "onHiddenChanged, hidden: ", hidden);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.nav2_sub_fragment;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}

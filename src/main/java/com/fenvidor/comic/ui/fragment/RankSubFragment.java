/*
 * Shows one ranking as a vertical list that loads when the page is first visible, then on
 * pull-to-refresh and load-more. Paging is by offset: each request asks for 20 topics starting at
 * the current list size, and a refresh empties the list first so the offset falls back to 0.
 * Responses arrive through a Retrofit callback that ignores results once the activity is
 * destroyed.
 */
package com.fenvidor.comic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.api.TopicListResponse;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.adapter.RankSubAdapter;
import com.fenvidor.comic.util.RetrofitErrorUtil;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RankSubFragment extends BaseLazyFragment implements OnRefreshLoadMoreListener {

    @BindView(R.id.rv_content)
    RecyclerView recyclerView;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.layout_empty)
    View emptyView ;

    private RankSubAdapter adapter;
    private List<Topic> topics;

    /**
     * Passed to the ranking request as is; set by the parent pager, and 0 if never set.
     */
    private int rankType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setupViews();
        return view;
    }

    public void setupViews() {
        topics = new ArrayList<>();
        adapter = new RankSubAdapter(getActivity());
        adapter.setItems(topics);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnRefreshLoadMoreListener(this);
    }


    private void updateEmptyView() {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(Utility.isEmpty(topics)?View.VISIBLE:View.GONE);
    }


    @Override
    public void lazyLoad() {
        /* 懒加载 */
        loadTopics();
    }

    public void loadTopics() {

        // The offset is topics.size(): after two full pages of 20, the next request starts at 40.
        APIRestClient.getInstance().getRankList(rankType, topics.size(), 20, new Callback<TopicListResponse>() {
            @Override
            public void onResponse(Call<TopicListResponse> call, Response<TopicListResponse> response) {
                // Nothing touches the views after the activity is gone.
                if (UIUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                // A null response returns before the indicators are finished.
                if (response == null) {
                    return;
                }

                TopicListResponse listResponse = response.body();
                // Indicators stop before the error check, so an error response or an empty body
                // still ends the spinner.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                if (RetrofitErrorUtil.handleResponseError(getActivity(), response) || listResponse == null) {
                    return;
                }


                // Appends rather than replaces; onRefresh clears the list beforehand.
                Utility.addAllSafely(topics, listResponse.getTopicList());

                updateEmptyView();
            }

            @Override
            public void onFailure(Call<TopicListResponse> call, Throwable t) {
                if (UIUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Failures report the error and stop both indicators, leaving the list unchanged.
                RetrofitErrorUtil.handleFailure(getActivity());
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

            }
        });
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        loadTopics();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Clearing first resets the offset to 0, so the refresh fetches the first page.
        topics.clear();
        adapter.notifyDataSetChanged();
        loadTopics();
    }
}

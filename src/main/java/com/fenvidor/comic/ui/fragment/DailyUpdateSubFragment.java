/*
 * Shows one day's topic list in a three-column grid, loading it when the page first becomes
 * visible and then on pull-to-refresh and load-more. Paging follows a cursor: reload sets since to
 * 0 and empties the list, and each response supplies the next since value and appends its topics.
 * Nothing is requested unless the host is a SecondLevelActivity that provides a launch object,
 * whose subtitle forms the request URL.
 */
package com.fenvidor.comic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.launch.LaunchSecondLevel;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.TopicListResponse;
import com.fenvidor.comic.rest.model.ActionModule;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.SecondLevelActivity;
import com.fenvidor.comic.ui.adapter.DailyUpdateSubAdapter;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class DailyUpdateSubFragment extends BaseLazyFragment implements OnRefreshLoadMoreListener {


    /**
     * Paging cursor: 0 for the first page, then the value from the last response.
     */
    private int since = 0;
    /**
     * Start-of-day timestamp set by the parent pager before the page is shown.
     */
    private long date;

    @BindView(R.id.rv_content)
    RecyclerView recyclerView;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.layout_empty)
    View emptyView;

    private DailyUpdateSubAdapter adapter;

    private List<Topic> topics ;

    private LaunchSecondLevel secondLevelLaunch;




    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initRecyclerView();
        return view;
    }

    private void initRecyclerView() {
        topics = new ArrayList<>() ;
        adapter = new DailyUpdateSubAdapter() ;
        adapter.setItems(topics);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);


        // Top and left padding of 12sp converted to pixels; clipToPadding false lets items scroll
        // through that padding.
        recyclerView.setPadding(UIUtils.spToPx(12.0F), UIUtils.spToPx(12.0F), 0, 0);
        recyclerView.setClipToPadding(false);


        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnRefreshLoadMoreListener(this);

        // Left null for any other host, which makes loadTopics return at once.
        if (getActivity() instanceof SecondLevelActivity){
            secondLevelLaunch = ((SecondLevelActivity) getActivity()).getLaunchSecondLevel();
        }


    }



    private void updateEmptyView(){
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(Utility.isEmpty(topics)?View.VISIBLE:View.GONE);
    }

    @Override
    public void lazyLoad() {
        reload();
    }

    /**
     * Also clears the no-more-data state, so load-more works again after a refresh that follows
     * the end of the list.
     */
    private void reload(){
        this.since = 0;
        topics.clear();
        adapter.notifyDataSetChanged();
        refreshLayout.setNoMoreData(false);
        loadTopics();
    }

    public void loadTopics(){


        if (secondLevelLaunch == null){
            return;
        }
        // A since value of -1 means there is nothing more to load
        if (since == -1){
            refreshLayout.finishLoadMoreWithNoMoreData();
            return;
        }

        // Requests 30 topics for date, starting at since.
        APIRestClient.getInstance().getDailyList(ActionModule.formatActionUrl(secondLevelLaunch.getSubtitle()),
                date, since, 30, new SimpleCallback<TopicListResponse>(getActivity()) {
            @Override
            protected void onSuccess(TopicListResponse response) {
                // The cursor is replaced before appending, so the next load-more continues from
                // this page.
                since = response.getSince();
                Utility.addAllSafely(topics, response.getTopicList());
                updateEmptyView();
            }

            @Override
            protected void onLoadingChanged(boolean loading) {
                // Both indicators are finished on each loading change, since the same request
                // serves both refresh and load-more.
                refreshLayout.finishRefresh(loading);
                refreshLayout.finishLoadMore(loading);
            }
        });

    }


    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        loadTopics();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        reload();
    }
}

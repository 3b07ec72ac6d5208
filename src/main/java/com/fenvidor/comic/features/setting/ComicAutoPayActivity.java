/*
 * Shows the user's auto-pay topics as a paged list with pull-to-refresh and load-more. From each
 * row the user can open the topic or cancel its auto-pay. Pages are fetched 20 at a time using the
 * cursor since, and each successful response replaces that cursor with the next one. Refresh and a
 * successful cancel both reset the cursor, empty the shared list and fetch from the first page
 * again. Load-more appends to the same list the adapter reads from.
 */
package com.fenvidor.comic.features.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.comic.R;
import com.fenvidor.comic.launch.LaunchTopicDetail;
import com.fenvidor.comic.rest.PayRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.AutoPayListResponse;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.BaseActivity;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ComicAutoPayActivity extends BaseActivity implements ComicAutoPayAdapter.AutoPayListener, OnRefreshLoadMoreListener {

    @BindView(R.id.toolbar)
    QMUITopBar toolbar;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.layout_empty)
    View mEmptyView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    private ComicAutoPayAdapter adapter;
    /**
     * The same list instance is handed to the adapter. It is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<Topic> topics;

    /**
     * Paging cursor sent with each request. 0 asks for the first page, other values come from the
     * last response, and -1 stops any further request.
     */
    private int since = 0;


    public static Intent createIntent(Context context) {
        return new Intent(context, ComicAutoPayActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_auto_pay);
        // Must run before initView, which uses the bound views.
        ButterKnife.bind(this);
        initView();
        // Initial load of the first page.
        loadData();
    }

    private void initView() {
        toolbar.addLeftImageButton(R.drawable
                .ic_common_nav_back, R.id.nav_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getString(R.string.setting_auto_pay_title));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        topics = new ArrayList<>();
        adapter = new ComicAutoPayAdapter();
        adapter.setItems(topics);
        adapter.setListener(this);
        rvContent.setAdapter(adapter);
    }

    // load more
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadData();
    }

    // refresh from the first page
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The cursor, the list and the adapter are reset before the request, so the first page
        // does not land after the old rows. Clearing no-more-data turns load-more back on after an
        // earlier end of list.
        since = 0;
        topics.clear();
        adapter.notifyDataSetChanged();
        refreshLayout.setNoMoreData(false);
        loadData();
    }

    @Override
    public void onTopicClick(Topic topic) {
        LaunchTopicDetail.of(topic.getId())
                .setKeyword(topic.getTitle())
                .launch(this);
    }

    @Override
    public void onCancelClick(Topic topic) {
        cancelAutoPay(topic.getId());
    }

    private void loadData() {
        // -1 means there is no further page
        if (since == -1) {
            // Ends the load-more indicator and marks the list complete without making a request.
            refreshLayout.finishLoadMoreWithNoMoreData();
            return;
        }
        PayRestClient.getInstance().fetchAutoPayList(since, 20, new SimpleCallback<AutoPayListResponse>(this) {
            @Override
            protected void onSuccess(AutoPayListResponse autoPayListResponse) {
                // The cursor is stored before appending, so the next onLoadMore asks for the
                // following page. A -1 here makes that call stop at the guard above.
                since = autoPayListResponse.getNextSince();
                Utility.addAllSafely(topics, autoPayListResponse.getList());
                adapter.notifyDataSetChanged();
                // Checked after every successful page. For example, a first page with no items
                // shows the empty view.
                mEmptyView.setVisibility(Utility.isEmpty(topics) ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onLoadingChanged(boolean loading) {
                // One callback serves both the refresh and the load-more gestures, so both
                // indicators are finished with the loading flag.
                refreshLayout.finishRefresh(loading);
                refreshLayout.finishLoadMore(loading);
            }
        });
    }

    private void cancelAutoPay(long topicId) {
        PayRestClient.getInstance().cancelAutoPay(topicId, new SimpleCallback<EmptyDataResponse>(this) {
            @Override
            protected void onSuccess(EmptyDataResponse emptyDataResponse) {
                UIUtils.showToast(R.string.cancel_success);
                // Reloads from the first page so the cancelled topic drops out and the cursor
                // starts over.
                ComicAutoPayActivity.this.onRefresh(refreshLayout);
            }
        });
    }
}

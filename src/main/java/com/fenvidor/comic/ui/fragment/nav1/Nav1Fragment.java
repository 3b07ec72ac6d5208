/*
 * Shows the home feed: a pull-to-refresh list filled first from a cached response and then from
 * the network, with item impression tracking on top. When the fragment starts out visible,
 * onActivityCreated starts loadCache and loadData, and both run asynchronously. Whichever result
 * arrives goes to bindResponse, but a cached result is dropped once network data has been bound.
 * The shared dataLoaded flag gates every impression report, so nothing is reported while only
 * cached data is on screen. Account changes, pull-to-refresh and read-history events from the
 * EventBus all feed the same adapter.
 */
package com.fenvidor.comic.ui.fragment.nav1;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.cache.JsonSD;
import com.fenvidor.comic.eventbus.InsertReadHistoryEvent;
import com.fenvidor.comic.features.tracker.KKContentTracker;
import com.fenvidor.comic.features.tracker.TrackRouterManger;
import com.fenvidor.comic.features.tracker.ViewImpHelper;
import com.fenvidor.comic.features.tracker.listener.OnScrollStopListener;
import com.fenvidor.comic.launch.LaunchSearchActivity;
import com.fenvidor.comic.listener.OnResultCallback;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.ActionModuleResponse;
import com.fenvidor.comic.ui.adapter.nav1.Nav1Adapter;
import com.fenvidor.comic.ui.fragment.BaseFragment;
import com.fenvidor.comic.ui.view.SearchBar;
import com.fenvidor.library.util.log.Log;
import com.fenvidor.library.util.log.TimeLogger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Nav1Fragment extends BaseFragment implements KKAccountManager.KKAccountChangeListener, OnRefreshListener {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.search_bar)
    SearchBar searchBar;

    Nav1Adapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * Created on the first bindResponse and reused afterwards. It stays null until then, which is
     * why trackExposure and onDestroyView check it.
     */
    private ViewImpHelper viewImpHelper;
    /**
     * Set only when a network response succeeds and never cleared. After the first success, later
     * cache results are ignored and impression reports are allowed.
     */
    private boolean dataLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so read-history events reach the
        // fragment only while its view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (viewImpHelper != null) {
            // Detaches the impression helper from the list before super tears the view down.
            viewImpHelper.detach();
        }
        super.onDestroyView();
    }

    private ViewImpHelper getViewImpHelper() {
        if (viewImpHelper == null) {
            // Needs layoutManager to be set already, which onActivityCreated does before any load
            // starts.
            viewImpHelper = new ViewImpHelper(mRecyclerView, layoutManager);
            viewImpHelper.setScrollStopListener(new OnScrollStopListener() {
                @Override
                public void onScrollStop() {
                    // A scroll that stops while only cached data is shown reports nothing.
                    if (dataLoaded) {
                        KKContentTracker.reportItemImpressions();
                    }
                }
            });
        }
        return viewImpHelper;
    }

    private void bindResponse(ActionModuleResponse response) {
        // The first response creates the adapter and attaches the impression helper. Later ones,
        // from cache, refresh or account changes, reuse the adapter and only swap its data.
        if (adapter == null) {
            adapter = new Nav1Adapter();
            adapter.setActionResponse(response);
            mRecyclerView.setAdapter(adapter);
            adapter.setImpHelper(getViewImpHelper());
        } else {
            adapter.setActionResponse(response);
            adapter.notifyDataSetChanged();
        }
        // Posted so the impression check runs after the current main-thread work, which gives the
        // list a chance to lay out the new items before visible ones are counted.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                trackExposure();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.nav1_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Log.isEnabled()) {
            Log.info("Navigation", "NavFragment1#onActivityCreated, getUserVisibleHint: " + getUserVisibleHint());
        }
        // Setup and loading happen only when the fragment starts out visible. The search bar
        // listener below is set either way.
        if (getUserVisibleHint()) {
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRefreshLayout.setOnRefreshListener(this);
            // The cache is requested before the network call. If the network answer binds first,
            // the cache callback sees dataLoaded and skips binding.
            loadCache();
            loadData();
        }
        searchBar.setListener(new SearchBar.OnSearchBarListener() {
            @Override
            public void onSearchClick() {
                LaunchSearchActivity.obtain().launch(getActivity());
            }
        });
    }

    @Override
    public void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        if (isVisible) {
            TrackRouterManger.getInstance().navigateTo(10);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding flushes pending impressions, but only for network data. Showing again resets
            // the shown state and counts what is visible anew.
            if (dataLoaded) {
                KKContentTracker.reportItemImpressions();
            }
        } else {
            trackExposure();
        }
        if (Log.isEnabled()) {
            Log.debug("Navigation", "NavFragment1#onHiddenChanged, hidden: ", hidden);
        }
    }

    private void loadData() {
        APIRestClient.getInstance().getActionModule(new SimpleCallback<ActionModuleResponse>(getContext()) {
            @Override
            protected void onLoadingChanged(boolean isLoading) {
                // Passes the callback's loading flag straight to finishRefresh each time it
                // changes.
                mRefreshLayout.finishRefresh(isLoading);
            }

            @Override
            protected void onSuccess(ActionModuleResponse response) {
                // Set before binding so that the trackExposure posted by bindResponse sees loaded
                // data.
                dataLoaded = true;
                // Runs the static processing step on the response before it is bound and written
                // to the cache.
                ActionModuleResponse.dealActionModuleResponse(response);
                bindResponse(response);
                saveCache(response);
            }
        });
    }

    private void loadCache() {
        TimeLogger.begin("convertData");
        JsonSD.loadObjectAsync(JsonSD.CATEGORY.HOME_DATA, ActionModuleResponse.class, new OnResultCallback<ActionModuleResponse>() {
            @Override
            public void onResult(ActionModuleResponse data) {
                TimeLogger.end("convertData");
                // 当有网络数据时忽略缓存
                if (!dataLoaded && data != null) {
                    // A null result binds nothing.
                    bindResponse(data);
                }
            }
        });
    }


    private void saveCache(final ActionModuleResponse response) {
        // Writes asynchronously under the HOME_DATA category, the same key loadCache reads, so the
        // next cache load starts from this response.
        JsonSD.writeObjectAsync(JsonSD.CATEGORY.HOME_DATA, response);
    }

    private void trackExposure() {
        // Both conditions matter: the helper exists only after the first bind, and impressions
        // count only for network data.
        if (viewImpHelper != null && dataLoaded) {
            // Clearing the shown state first lets items already seen be counted again for this
            // exposure.
            viewImpHelper.resetShowState();
            viewImpHelper.checkImpressions();
            KKContentTracker.reportItemImpressions();
        }
    }

    @Override
    public void onRefresh(RefreshLayout ignore) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InsertReadHistoryEvent event) {
        // Events that arrive before the first bind are dropped.
        if (adapter != null) {
            adapter.onInsertReadHistory(event);
        }
    }

    @Override
    public void onAccountChanged(KKAccountManager.KKAccountAction action) {
        // A null action is ignored. Add, update and remove all reload from the network, and any
        // other action does nothing.
        if (action != null) {
            switch (action) {
                case ADD:
                case UPDATE:
                case REMOVE:
                    loadData();
                    break;
            }
        }
    }
}

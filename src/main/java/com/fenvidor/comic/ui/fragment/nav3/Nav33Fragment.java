/*
 * Shows a list of topics, fills it from the lists handed to setTopics and addTopics, and handles
 * item taps and clearing of the stored topic history. Loading goes through a Nav33Controller that
 * is created lazily: initView, pull-to-refresh and onShown (when the list is empty) call its
 * reset, and load-more calls its loadMore. The adapter is created once, by the first non-empty
 * list, and is then reused for every later list. onAccountChanged sets the reloadOnLogin or
 * reloadOnLogout flag, and onShown consumes it, so a login or logout refreshes the list once,
 * either straight away if the page is visible or the next time it is shown.
 */
package com.fenvidor.comic.ui.fragment.nav3;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.db.model.TopicHistoryModel;
import com.fenvidor.comic.features.tracker.TrackRouterManger;
import com.fenvidor.comic.launch.LaunchComicDetail;
import com.fenvidor.comic.launch.LaunchTopicDetail;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.adapter.nav3.Nav33SubAdapter;
import com.fenvidor.comic.ui.adapter.nav3.Nav3SubAdapter;
import com.fenvidor.comic.ui.listener.OnDoubleConfirmListener;
import com.fenvidor.comic.util.DialogUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.tracker.EventType;
import com.fenvidor.library.tracker.entity.BaseModel;
import com.fenvidor.library.util.log.Log;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class Nav33Fragment extends Nav3SubFragment {
    /**
     * Null until getController first runs, so the rest of the class reaches it only through
     * getController.
     */
    Nav33Controller controller;
    /**
     * Stays null until a non-empty list reaches setTopics. The listeners set on it in setTopics
     * read this field rather than a local copy.
     */
    private Nav33SubAdapter adapter;

    private Nav33Controller getController() {
        if (controller == null) {
            controller = new Nav33Controller(this);
        }
        return controller;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Log.isEnabled()) {
            Log.print("Navigation", "Nav33Fragment#onActivityCreated, getUserVisibleHint: " + getUserVisibleHint());
        }
    }

    /**
     * @return whether the list shows at least one topic
     */
    public boolean hasTopics() {
        return !Utility.isEmpty(adapter);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh starts the load over through the controller. initView and onShown use
        // the same reset call.
        getController().reset();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        getController().loadMore();
    }

    /**
     * An empty list shows the empty state only when the adapter holds nothing, so rows already on
     * screen stay put. For example, if five topics are shown and an empty list arrives, the five
     * remain. A non-empty list switches to the content state and replaces the items.
     */
    public void setTopics(List<Topic> list) {
        if (Utility.isEmpty(list)) {
            if (Utility.isEmpty(adapter)) {
                showEmptyState();
            }
        } else {
            showContentState();
            // Only the first non-empty list builds the adapter, wires its listeners and attaches
            // it to mRecyclerView. Later lists go through setItems followed by refresh.
            if (adapter == null) {
                adapter = new Nav33SubAdapter();
                adapter.setListener(new Nav3SubAdapter.OnNavSubAdapterListener() {
                    @Override
                    public void onItemClick(Topic item, int position) {
                        if (item != null) {
                            // A row tap opens the comic detail for the topic's continue-read comic
                            // id, not the topic id.
                            LaunchComicDetail.fromId(item.getContinueReadComicId()).launch(getActivity());
                        }
                    }

                    @Override
                    public void onActionClick(int position) {
                        if (adapter != null) {
                            // The action button behaves exactly like a row tap on the topic at
                            // that position.
                            onItemClick(adapter.getTopic(position), position);
                        }
                    }

                    @Override
                    public void onCoverClick(int position) {
                        if (adapter != null) {
                            final Topic topic = adapter.getTopic(position);
                            // A position with no topic is ignored, so no detail page is launched.
                            if (topic == null) {
                                return;
                            }
                            // The cover opens the topic detail by id and passes the title as its
                            // keyword.
                            LaunchTopicDetail.of(topic.getId()).setKeyword(topic.getTitle()).launch(getActivity());
                        }
                    }
                });

                adapter.setClearListener(new Nav33SubAdapter.OnClearHistoryListener() {
                    @Override
                    public void onClearHistory() {
                        // The confirm dialog uses the cancel and clear strings as its buttons.
                        // Nothing is deleted on the first confirm, only on the second.
                        DialogUtils.showDoubleConfirmDialogWithButtons(
                                getActivity(),
                                UIUtils.getString(R.string.ensure_clear_recently_history),
                                UIUtils.getString(R.string.cancel),
                                UIUtils.getString(R.string.clear),
                                new OnDoubleConfirmListener() {
                                    @Override
                                    public void onFirstConfirm() {
                                    }

                                    @Override
                                    public void onSecondConfirm() {
                                        // The stored history is deleted first, then the adapter is
                                        // emptied and redrawn. The empty state is shown here
                                        // directly because setTopics is not called again.
                                        TopicHistoryModel.deleteAll();
                                        adapter.clear();
                                        adapter.refresh();
                                        showEmptyState();
                                    }
                                }
                        );
                    }
                });

                // Items are set before the adapter is attached, so the first layout already uses
                // them.
                adapter.setItems(list);
                mRecyclerView.setAdapter(adapter);
            } else {
                adapter.setItems(list);
                adapter.refresh();
            }
        }
    }

    /**
     * Without an adapter this behaves exactly like setTopics, empty-list handling included.
     * Otherwise it appends and scrolls to the last item, for example index 29 when the adapter
     * then holds 30 items.
     */
    public void addTopics(List<Topic> list) {
        if (adapter == null) {
            setTopics(list);
        } else {
            adapter.appendItems(list);
            mRecyclerView.scrollToPosition(adapter.getDataCount() - 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (Log.isEnabled()) {
            Log.printArgs("Navigation", "Nav33Fragment#onHiddenChanged, hidden: ", hidden);
        }
    }

    @Override
    protected void initView() {
        // Vertical, not reversed, so topics run top to bottom in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The first load starts here, through the controller's reset.
        getController().reset();
    }
    // Set when the account changes, so the list is refreshed the next time it is shown.
    private boolean reloadOnLogin;
    private boolean reloadOnLogout;
    @Override
    protected void onShown() {
        // An empty list is reloaded each time the page is shown.
        if (Utility.isEmpty(adapter)) {
            getController().reset();
        }
        // A pending account change only redraws the existing adapter. Both flags are then cleared,
        // so this happens once per change.
        if (reloadOnLogin || reloadOnLogout) {
            if (adapter != null) {
                adapter.refresh();
            }
            reloadOnLogin = false;
            reloadOnLogout = false;
        }
    }

    @Override
    public void onAccountChanged(KKAccountManager.KKAccountAction action) {
        // The flags exclude each other, so the latest action wins. Any other action leaves them
        // unchanged but still reaches onShown.
        if (KKAccountManager.KKAccountAction.ADD.equals(action)) {
            reloadOnLogin = true;
            reloadOnLogout = false;
        } else if (KKAccountManager.KKAccountAction.REMOVE.equals(action)) {
            reloadOnLogout = true;
            reloadOnLogin = false;
        }
        // A visible page applies the change at once. A hidden one waits for onShown from
        // onHiddenChanged.
        if (!isHidden()) {
            onShown();
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean isFragmentVisible) {
        super.onUserVisibleChanged(isFragmentVisible);
        // Tracking runs only when the page becomes visible, not when it is hidden.
        if (isFragmentVisible) {
            TrackRouterManger.getInstance().navigateTo(123);
            BaseModel.create(EventType.VisitRecentReading).track();
        }
    }
}

/*
 * Shows a paged list of topics, fetched 20 at a time from APIRestClient using the launcher's
 * subtitle as the action URL and a since cursor, with pull-to-refresh and load-more from
 * SmartRefreshLayout. The topics list is handed to the adapter by reference, so appended pages
 * appear after a notify call. Favourite flags are refetched when an account is added or removed
 * and are updated from SubscribeTopicEvent. Item impressions are tracked through ViewImpHelper and
 * reported with KKContentTracker. onDestroyView undoes the listener and bus registrations and
 * resets the paging state.
 */
package com.fenvidor.comic.ui.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.account.manager.WhenLoggedInTaskManager;
import com.fenvidor.comic.eventbus.SubscribeTopicEvent;
import com.fenvidor.comic.features.topic.SubscribeController;
import com.fenvidor.comic.features.tracker.KKContentTracker;
import com.fenvidor.comic.features.tracker.TrackRouterManger;
import com.fenvidor.comic.features.tracker.ViewImpHelper;
import com.fenvidor.comic.features.tracker.listener.OnScrollStopListener;
import com.fenvidor.comic.launch.LaunchSecondLevel;
import com.fenvidor.comic.launch.Router;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.FavoriteTopicListResponse;
import com.fenvidor.comic.rest.api.TopicListResponse;
import com.fenvidor.comic.rest.model.ActionModule;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.SecondLevelActivity;
import com.fenvidor.comic.ui.adapter.SecondLevelListAdapter;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecondLevelListFragment extends BaseFragment
		implements KKAccountManager.KKAccountChangeListener, OnRefreshLoadMoreListener {
	@BindView(R.id.refresh_layout)
	SmartRefreshLayout refreshLayout;
	@BindView(R.id.rv_content)
	RecyclerView       mRecyclerView;
	@BindView(R.id.layout_empty)
	View               emptyView;
	private LinearLayoutManager layoutManager;
	private LaunchSecondLevel   launcher;
	private SubscribeController subscribeController;
	private SecondLevelListAdapter adapter;
	private List<Topic>            topics;
	/**
	 * Paging cursor: 0 asks for the first page, -1 means no more pages, and any other value is the
	 * since returned by the last response.
	 */
	private int                    since         = 0;
	private int                    clickedPosition = -1;
	private ViewImpHelper viewImpHelper;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_recycler_view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// All setup, including the first load, happens only if the fragment is visible to the user
		// at this point; otherwise the list, launcher and listeners are not created here.
		if (getUserVisibleHint()) {
			layoutManager = new LinearLayoutManager(getActivity());
			mRecyclerView.setLayoutManager(layoutManager);
			((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
			topics = new ArrayList<>();
			if (getActivity() instanceof SecondLevelActivity) {
				// The launcher comes only from SecondLevelActivity; with any other host it stays
				// null and loadTopics returns without a request.
				launcher = ((SecondLevelActivity) getActivity()).getLaunchSecondLevel();
			}
			refreshLayout.setEnableRefresh(true);
			refreshLayout.setEnableLoadMore(true);
			refreshLayout.setOnRefreshLoadMoreListener(this);
			KKAccountManager.getInstance().addAccountChangeListener(this);
			loadTopics();
		}
	}

	@Override public void onUserVisibleChanged(boolean isVisible) {
		if (isVisible) {
			TrackRouterManger.getInstance().navigateTo(102);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			KKContentTracker.reportItemImpressions();
		} else {
			refreshImpressions();
		}
	}

	/**
	 * Builds the helper once, tied to the current RecyclerView and layout manager, and reports
	 * impressions each time scrolling stops; the first setupAdapter call creates it.
	 */
	private ViewImpHelper getViewImpHelper() {
		if (viewImpHelper == null) {
			viewImpHelper = new ViewImpHelper(mRecyclerView, layoutManager);
			viewImpHelper.setScrollStopListener(new OnScrollStopListener() {
				@Override public void onScrollStop() {
					KKContentTracker.reportItemImpressions();
				}
			});
		}
		return viewImpHelper;
	}

	/**
	 * The cursor is reset before loadTopics so the first page is requested and impressions are
	 * refreshed afterward; setNoMoreData(false) turns load-more back on after the end of the list
	 * has been reached.
	 */
	private void resetAndReload() {
		since = 0;
		topics.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		refreshLayout.setNoMoreData(false);
		loadTopics();
	}

	private void loadTopics() {
		if (launcher == null) {
			return;
		}
		// A "since" of -1 means the server has no further pages
		if (since == -1) {
			refreshLayout.finishLoadMoreWithNoMoreData();
		} else {
			// Requests up to 20 topics starting at the current cursor.
			APIRestClient.getInstance().getSecondLevelList(ActionModule.formatActionUrl(launcher.getSubtitle()), since,
					20, new SimpleCallback<TopicListResponse>(getActivity()) {
						@Override protected void onLoadingChanged(boolean isLoading) {
							refreshLayout.finishRefresh(isLoading);
							refreshLayout.finishLoadMore(isLoading);
						}

						// Appends the page, then updates the adapter. The since == 0 check runs
						// before the cursor moves, so impressions are refreshed only after the
						// first page, and the post delays this until the new rows are laid out.
						// For example, a first response with since 20 makes the next load ask from
						// 20, and a response of -1 ends paging.
						@Override protected void onSuccess(TopicListResponse responses) {
							Utility.addAllSafely(topics, responses.getTopicList());
							setupAdapter();
							if (since == 0) {
								mRecyclerView.post(new Runnable() {
									@Override
									public void run() {
										refreshImpressions();
									}
								});
							}
							since = responses.getSince();
						}
					});
		}
	}

	/**
	 * Sends the ids of every loaded topic for their favourite state, and sends nothing while no
	 * topics are loaded.
	 */
	private void refreshFavourites() {
		if (Utility.isEmpty(topics)) {
			return;
		}
		APIRestClient.getInstance().getTopicFavouriteState(Topic.getIds(topics),
				new SimpleCallback<FavoriteTopicListResponse>(getActivity()) {
					@Override protected void onSuccess(FavoriteTopicListResponse response) {
						List<FavoriteTopicListResponse.FavoriteTopic> topicList = response.getTopicList();
						applyFavourites(topicList);
					}
				});
	}

	/**
	 * The first call creates the adapter over the shared topics list, sets its title, click
	 * handling and impression helper; later calls only notify it. The empty view is updated on
	 * every call.
	 */
	private void setupAdapter() {
		if (adapter == null) {
			adapter = new SecondLevelListAdapter();
			adapter.setItems(topics);
			adapter.setItemName(launcher.getTitle());
			adapter.setListener(new SecondLevelListAdapter.OnSecondLevelAdapterListener() {
				@Override public void onItemClick(View view, Topic topic) {
					Router.of(3).setValue(topic).launch(getContext());
				}

				// Subscribes only to a topic that is not already a favourite, and only once the
				// user is logged in; the controller is created on first use and then reused.
				@Override public void onActionClick(final Topic topic, int position) {
					clickedPosition = position;
					WhenLoggedInTaskManager.getInstance().runWhenLoggedIn(getContext(), new WhenLoggedInTaskManager.Task() {
						@Override public void execute() {
							if (topic != null && !topic.isFavourite()) {
								if (subscribeController == null) {
									subscribeController = new SubscribeController(getActivity(), null);
								}
								subscribeController.subscribe(topic.getId());
							}
						}
					});
				}
			});
			mRecyclerView.setAdapter(adapter);
			adapter.setImpHelper(getViewImpHelper());
		} else {
			adapter.notifyDataSetChanged();
		}
		emptyView.setVisibility(Utility.isEmpty(topics) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Builds an id-to-favourite map from the response, then sets every loaded topic from that map
	 * and redraws its row. Ids missing from the response give null to Utility.isTrue. For example,
	 * a response of {5: true} with loaded ids 5 and 7 sets 5 from true and 7 from isTrue(null). A
	 * response with no entries changes nothing.
	 */
	private void applyFavourites(List<FavoriteTopicListResponse.FavoriteTopic> topicList) {
		if (Utility.size(topicList) > 0) {
			ArrayMap<Long, Boolean> map = new ArrayMap<>(Utility.size(topicList));
			for (FavoriteTopicListResponse.FavoriteTopic topic : topicList) {
				if (topic != null) {
					map.put(topic.getId(), topic.isFavourite());
				}
			}
			final int count = Utility.size(topics);
			for (int i = 0; i < count; i++) {
				Topic topic = topics.get(i);
				if (topic != null) {
					topic.setFavourite(Utility.isTrue(map.get(topic.getId())));
					adapter.notifyItemChanged(i);
				}
			}
		}
	}

	/**
	 * Does nothing until the helper exists; resetting the shown state lets the items now on screen
	 * be counted and reported again.
	 */
	private void refreshImpressions() {
		if (viewImpHelper != null) {
			viewImpHelper.resetShowState();
			viewImpHelper.checkImpressions();
			KKContentTracker.reportItemImpressions();
		}
	}

	/**
	 * Resetting since and dropping the adapter means a recreated view starts from the first page
	 * with a new adapter; the listener removal pairs with the add in onActivityCreated.
	 */
	@Override public void onDestroyView() {
		if (viewImpHelper != null) {
			viewImpHelper.detach();
		}
		viewImpHelper = null;
		adapter = null;
		since = 0;
		KKAccountManager.getInstance().removeAccountChangeListener(this);
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override public void onLoadMore(RefreshLayout refreshLayout) {
		loadTopics();
	}

	@Override public void onRefresh(RefreshLayout refreshLayout) {
		resetAndReload();
	}

	/**
	 * Only ADD and REMOVE trigger a favourites refetch; other actions are ignored.
	 */
	@Override public void onAccountChanged(KKAccountManager.KKAccountAction action) {
		switch (action) {
			case ADD:
			case REMOVE:
				refreshFavourites();
				break;
		}
	}

	/**
	 * Ignored when UIUtils reports the fragment invalid. Otherwise, when the event is marked
	 * subscribed, it updates the first loaded topic whose id matches, redraws that row and stops.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SubscribeTopicEvent event) {
		if (UIUtils.isFragmentInvalid(this)) {
			return;
		}
		if (event != null && event.isSubscribed()) {
			final int count = Utility.size(topics);
			for (int i = 0; i < count; i++) {
				Topic topic = topics.get(i);
				if (topic != null && event.getTopicId() == topic.getId()) {
					topic.setFavourite(event.isSubscribe());
					adapter.notifyItemChanged(i);
					break;
				}
			}
		}
	}
}

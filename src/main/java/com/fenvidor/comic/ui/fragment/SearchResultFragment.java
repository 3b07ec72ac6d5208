/*
 * Shows search results in a vertical RecyclerView and switches an empty-state view on when the
 * result list is empty. When scrolling settles near the end of the list, it posts a SearchEvent
 * asking for more results and, if hosted by SearchActivity, saves the current keyword through
 * SearchController. The fragment stays registered on the default EventBus from onCreateView to
 * onDestroyView, and the adapter is told about each InsertReadHistoryEvent in that time.
 * setSearchResults has no effect until onCreateView has built the adapter, so results passed
 * earlier are dropped.
 */
package com.fenvidor.comic.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.eventbus.InsertReadHistoryEvent;
import com.fenvidor.comic.eventbus.SearchEvent;
import com.fenvidor.comic.features.search.SearchActivity;
import com.fenvidor.comic.features.search.SearchController;
import com.fenvidor.comic.rest.model.SearchComic;
import com.fenvidor.comic.ui.adapter.SearchResultAdapter;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultFragment extends BaseFragment {
	@BindView(R.id.search_result_rv)
	RecyclerView     searchResultRV;
	@BindView(R.id.layout_empty)
	View             emptyView;
	private SearchResultAdapter adapter;

	public static SearchResultFragment newInstance() {
		return new SearchResultFragment();
	}

	/**
	 * Replaces the adapter's items wholesale and redraws every row, then shows the empty view when
	 * Utility.isEmpty reports the new list empty and hides it otherwise.
	 */
	public void setSearchResults(List<SearchComic> results) {
		if (adapter != null) {
			adapter.setItems(results);
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(Utility.isEmpty(results) ? View.VISIBLE : View.GONE);
		}
	}

	@Override public int getLayoutId() {
		return R.layout.fragment_search_result;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Registration here is paired with the unregister in onDestroyView, so events arrive only
		// while the view exists.
		EventBus.getDefault().register(this);
		setupRecyclerView();
		setupScrollListener();
		return view;
	}

	private void setupRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		searchResultRV.setHasFixedSize(true);
		searchResultRV.setLayoutManager(layoutManager);
		((DefaultItemAnimator) searchResultRV.getItemAnimator()).setSupportsChangeAnimations(false);
		adapter = new SearchResultAdapter(getActivity());
		searchResultRV.setAdapter(adapter);
	}


	private void setupScrollListener() {
		searchResultRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Acting only when scrolling comes to rest sends at most one request per settle;
				// with 10 items the last visible position must exceed 8, so only row 9, the final
				// row, triggers it.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Close to the end of the list: ask for the next page of results
					if (UIUtils.getLastVisibleItemPosition(recyclerView) > adapter.getItemCount() - 2) {
						SearchEvent.create().setSource("add_more_search_result").post();
					}
					// The keyword is saved on every settle, whether or not more results were
					// requested.
					if (getActivity() instanceof SearchActivity) {
						SearchController.saveSearchHistory(((SearchActivity) getActivity()).getKeyword());
					}
				}
			}
		});
	}

	@Override public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}


	/**
	 * Runs on the main thread, so the adapter is changed on the UI thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(InsertReadHistoryEvent event) {
		if (adapter != null) {
			adapter.onHistoryInserted(event.historyId);
		}
	}
}

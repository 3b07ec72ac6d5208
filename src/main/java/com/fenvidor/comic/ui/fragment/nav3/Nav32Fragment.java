/*
 * Shows the signed-in user's purchased topics in a vertical list, driven by Nav32Controller
 * through setLoading. Refresh and load-more gestures go to the controller. Account changes and
 * comic purchases set pending flags, which onShown turns into a reset or a refresh. A purchase
 * only marks the list stale, so its reload waits until onShown next runs.
 */
package com.fenvidor.comic.ui.fragment.nav3;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.features.comic.pay.ComicPayManager;
import com.fenvidor.comic.features.tracker.TrackRouterManger;
import com.fenvidor.comic.launch.LaunchComicDetail;
import com.fenvidor.comic.launch.LaunchTopicDetail;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.adapter.nav3.Nav32SubAdapter;
import com.fenvidor.comic.ui.adapter.nav3.Nav3SubAdapter;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.tracker.EventType;
import com.fenvidor.library.tracker.entity.BaseModel;
import com.fenvidor.library.util.log.Log;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class Nav32Fragment extends Nav3SubFragment implements ComicPayManager.OnComicPayListener {
	
	private Nav32SubAdapter adapter;
	
	private Nav32Controller controller;
	
	private Nav32Controller getController(){
		if(controller == null){
			controller = new Nav32Controller(this);
		}
		return controller;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Added here and removed in onDestroyView, so onComicPaid arrives only while the view
		// exists.
		ComicPayManager.addListener(this);
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		ComicPayManager.removeListener(this);
		super.onDestroyView();
	}
	
	@Override
	protected void showLoginPrompt() {
		super.showLoginPrompt();
		emptyView.setHintText(UIUtils.getString(R.string.hint_paid_login_view));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(Log.isEnabled()){
			Log.i("Navigation", "Nav32Fragment#onActivityCreated, " +
					"getUserVisibleHint: " + getUserVisibleHint());
		}
	}
	
	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		getController().refresh();
	}
	
	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		getController().loadMore();
	}
	
	/**
	 * Unlike the favourites tab, a result with no data while items are already listed changes no
	 * view state, so the list stays as shown.
	 */
	public void setLoading(boolean loadMore) {
		boolean isLogin = KKAccountManager.getInstance().isLoggedIn();
		if(isLogin){
			boolean hasData = getController().hasTopics();
			if(hasData){
				showContentState();
				if(adapter == null){
					adapter = new Nav32SubAdapter();
					adapter.setListener(new Nav3SubAdapter.OnNavSubAdapterListener() {
						@Override
						public void onActionClick(int position) {
							if(adapter != null){
								onItemClick((Topic)adapter.getItem(position), position);
							}
						}

						@Override
						public void onItemClick(Topic topic, int position) {
							if(topic != null){
								// Tapping a purchased topic opens the comic stored as the topic's
								// continue-reading comic id, with no history lookup.
								LaunchComicDetail.fromId(topic.getContinueReadComicId()).launch(getActivity());
							}
						}

						@Override
						public void onCoverClick(int position) {
							if(adapter != null){
								Topic topic = (Topic) adapter.getItem(position);
								if(topic != null){
									LaunchTopicDetail.of(topic.getId())
									.setKeyword(topic.getTitle())
									.launch(getActivity());
								}
							}
						}
					});
					adapter.setItems(getController().getTopics());
					
					mRecyclerView.setAdapter(adapter);
				}else{
					if(loadMore){
						adapter.appendItems(getController().getTopics());

						// After appending, scrolls to the last data row. For example, with 10 rows
						// before and 10 appended, it scrolls to index 19.
						mRecyclerView.scrollToPosition(adapter.getDataCount() - 1);
					}else{
						adapter.setItems(getController().getTopics());
						adapter.notifyDataChanged();
					}
				}
			}else  if(Utility.isEmpty(adapter)){
				showEmptyState();
			}
		}else{
			showLoginPrompt();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(Log.isEnabled()){
			Log.d("Navigation", "Nav32Fragment#onHiddenChanged, hidden: ", hidden);	
		}
	}

	@Override
	protected void initView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), 
				LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);

		if(KKAccountManager.getInstance().isLoggedIn()){
			getController().refresh();
		}else{
			// Signed-out users see the login prompt at once, because isLoggedIn is false inside
			// setLoading.
			setLoading(false);
		}
	}
	
	/**
	 * needsReset and needsReload come from account changes, and onAccountChanged keeps them
	 * mutually exclusive. needsReloadAfterPay comes from onComicPaid.
	 */
	private boolean needsReload, needsReset;
	private boolean needsReloadAfterPay;
	
	@Override
	protected void onShown() {
		// A reset wins over both reload reasons. The purchase flag is cleared on every call, while
		// needsReset and needsReload are cleared only in the branch that acts on them.
		if(needsReset){
			getController().reset();
			needsReset = false;
		}else if(needsReload || needsReloadAfterPay){
			getController().refresh();
			needsReload = false;
		}
		needsReloadAfterPay = false;
	}
	
	@Override
	public void onAccountChanged(KKAccountManager.KKAccountAction action) {
		// Sign-in schedules a refresh and sign-out a reset, each cancelling the other flag. A
		// fragment that is not hidden applies the change at once.
		if(KKAccountManager.KKAccountAction.ADD.equals(action)){
			needsReload = true;
			needsReset = false;
		}else if(KKAccountManager.KKAccountAction.REMOVE.equals(action)){
			needsReset = true;
			needsReload = false;
		}
		if(!isHidden()){
			onShown();
		}
	}
	
	@Override
	protected void onUserVisibleChanged(boolean isVisibleToUser) {
		super.onUserVisibleChanged(isVisibleToUser);
		if(isVisibleToUser){
			TrackRouterManger.getInstance().navigateTo(122);
			
			BaseModel.create(EventType.VisitAlreadyPurchased).track();
		}
		Log.i(className, "onVisibleToUser: " + isVisibleToUser);
	}
	
	@Override
	public void onComicPaid(List<Long> comicIds) {
		// Only marks the list stale. Unlike account changes it does not call onShown, so the
		// purchased list refreshes the next time onShown runs.
		needsReloadAfterPay = true;
	}
	
}

/*
 * Shows the signed-in user's favourite topics in a vertical list driven by Nav31Controller.
 * Pull-to-refresh and load-more gestures go to the controller, which calls back into setLoading.
 * setLoading chooses between the login prompt, the empty view and the list, and builds the adapter
 * on the first data. Account changes and EventBus events only set pending reload or reset flags.
 * onShown applies them at once when the fragment is not hidden, and otherwise on a later onShown
 * call.
 */
package com.fenvidor.comic.ui.fragment.nav3;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.db.model.TopicHistoryModel;
import com.fenvidor.comic.eventbus.ReadComicEvent;
import com.fenvidor.comic.eventbus.SubscribeTopicEvent;
import com.fenvidor.comic.features.tracker.TrackRouterManger;
import com.fenvidor.comic.launch.LaunchComicDetail;
import com.fenvidor.comic.launch.LaunchTopicDetail;
import com.fenvidor.comic.rest.model.LatestComic;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.ui.adapter.nav3.Nav31SubAdapter;
import com.fenvidor.comic.ui.adapter.nav3.Nav3SubAdapter;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.db.UIDaoCallback;
import com.fenvidor.library.tracker.EventType;
import com.fenvidor.library.tracker.entity.BaseModel;
import com.fenvidor.library.util.log.Log;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Nav31Fragment extends Nav3SubFragment {
	
	private Nav31SubAdapter adapter;
	
	private Nav31Controller controller;
	
	/**
	 * Created on first use, and every call site goes through this getter rather than the field.
	 */
	private Nav31Controller getController(){
		if(controller == null){
			controller = new Nav31Controller(this);
		}
		return controller;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Registered here and unregistered in onDestroyView, so the onEvent handlers below fire
		// only while the view exists.
		EventBus.getDefault().register(this);
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	
	@Override
	protected void showLoginPrompt() {
		super.showLoginPrompt();
		emptyView.setHintText(UIUtils.getString(R.string.hint_subscribe_login_view));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if(Log.isEnabled()){
			Log.i("Navigation", "Nav31Fragment#onActivityCreated, " +
					"getUserVisibleHint: " + getUserVisibleHint());
		}
	}

	/**
	 * Render callback for every controller result, whether it succeeded or failed. When there is
	 * no new data, a list already on screen stays visible, so a failed refresh does not wipe it.
	 * The empty view appears only when the adapter holds nothing.
	 */
	public void setLoading(boolean loadMore) {
		boolean isLogin = KKAccountManager.getInstance().isLoggedIn();
		if(isLogin){
			boolean hasData = getController().hasTopics();
			if(hasData){
				showContentState();
				// The adapter and its click listener are built once, on the first non-empty
				// result. Later results take the append or replace branches below.
				if(adapter == null){
					adapter = new Nav31SubAdapter();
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
								// Opening a topic first looks up local reading history
								// asynchronously. A recorded comic id above zero resumes that
								// comic. Otherwise the topic's latest comic opens if its id is
								// above zero, and if neither applies the topic detail page opens.
								TopicHistoryModel.loadByTopicIdAsync(topic.getId(), new UIDaoCallback() {
									@Override
									public void onCallback(Object object) {
										TopicHistoryModel model = (TopicHistoryModel) object;
										if(model != null && model.comicId > 0){
											LaunchComicDetail.fromId(model.comicId).setTab(0)
													.launch(getActivity());
										}else{
											LatestComic comic = topic.getLatestComic();
											if(comic != null && comic.getId() > 0){
												LaunchComicDetail.fromId(comic.getId()).setTab(0)
														.launch(getActivity());
											}else{
												LaunchTopicDetail.of(topic.getId())
												.setKeyword(topic.getTitle())
												.launch(getActivity());
											}
										}
									}
								});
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
						// Read before appending, so it equals the index of the first new row. For
						// example, with 20 rows already listed it is 20.
						int firstNewPosition = adapter.getDataCount();
						adapter.appendItems(getController().getTopics());
						// After appending, the list jumps to the first new data row so the user sees
						// where the newly loaded page begins.
						mRecyclerView.scrollToPosition(firstNewPosition);
					}else{
						adapter.setItems(getController().getTopics());
						adapter.notifyDataChanged();
					}
				}
			}else  if(Utility.isEmpty(adapter)){
				showEmptyState();
			}else{
				showContentState();
			}
		}else{
			showLoginPrompt();
		}
	}
	
	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		getController().loadMore();
	}
	
	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		getController().refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(Log.isEnabled()){
			Log.d("Navigation", "Nav31Fragment#onHiddenChanged, hidden: ", hidden);	
		}
	}

	@Override
	protected void initView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), 
				LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);

		// Signed-out users get the login prompt at once through setLoading(false), and no request
		// is made.
		if(KKAccountManager.getInstance().isLoggedIn()){
			getController().refresh();
		}else{
			setLoading(false);
		}
	}
	
	/**
	 * Pending work for the next onShown call. A reset takes precedence over a reload, and both
	 * flags are cleared once onShown has run.
	 */
	private boolean needsReload, needsReset;
	
	@Override
	protected void onShown() {
		if(needsReset){
			getController().reset();
		}else if(needsReload){
			getController().refresh();
		}
		needsReload = false;
		needsReset = false;
	}
	
	@Override
	public void onAccountChanged(KKAccountManager.KKAccountAction action) {
		// Sign-in schedules a fresh fetch and sign-out schedules a reset. Each action cancels the
		// other flag, so only the latest account action applies.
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
			TrackRouterManger.getInstance().navigateTo(121);
			
			BaseModel.create(EventType.VisitMySubscribe).track();
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SubscribeTopicEvent event){
		if(!UIUtils.isFragmentInvalid(this)){
			// Only a new subscription schedules a reload. An unsubscribe event leaves the list as
			// it is.
			if(event != null && event.isSubscribed()){
				needsReload = true;
				if(!isHidden()){
					onShown();
				}
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ReadComicEvent event){
		if(event != null && !UIUtils.isFragmentInvalid(this) && !Utility.isEmpty(adapter)){
			// Reloads only when the adapter's hasNewTopic check passes for the read comic's id. An
			// empty list never reloads on this event.
			boolean hasNewTopic = adapter.hasNewTopic(event.getComicId());
			if(hasNewTopic){
				needsReload = true;
				if(!isHidden()){
					onShown();
				}
			}
		}
	}
	
}

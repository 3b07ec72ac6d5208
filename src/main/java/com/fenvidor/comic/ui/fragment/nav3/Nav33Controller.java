package com.fenvidor.comic.ui.fragment.nav3;

import android.support.v4.util.SimpleArrayMap;

import com.fenvidor.comic.db.model.TopicHistoryModel;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.ReadHistoryResponse;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.db.UIDaoCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Builds the reading-history list. Each page is read from the local history table, and then the
 * server is asked for the matching topics.
 */
public class Nav33Controller {

	private Nav33Fragment fragment;
	
	/**
	 * Counts the local history rows read so far. Zero means the first page is loading.
	 */
	private int since;
	
	public Nav33Controller(Nav33Fragment fragment) {
		this.fragment = fragment;
	}
	
	public void reset(){
		since = 0;
		loadHistory(false);
	}
	
	public void loadMore(){
		loadHistory(true);
	}
	
	/**
	 * Topics are delivered only when the fragment holds none, so a full set never overwrites a
	 * list already on screen, and only while its views exist (it loads again when it is shown).
	 */
	private void deliverTopics(List<Topic> topics){
		if(fragment != null && !fragment.hasTopics() && !UIUtils.isFragmentInvalid(fragment)){
			fragment.setTopics(topics);
		}	
	}
	
	private void requestHistoryTopics(final boolean loadMore, final List<Long> ids,
			final SimpleArrayMap<Long, TopicHistoryModel> historyMap){
		APIRestClient.getInstance().getReadTopicList(ids, 
				new SimpleCallback<ReadHistoryResponse>(fragment.getActivity()) {
					@Override
					protected void onErrorResponse(Response<ReadHistoryResponse> response,
							ReadHistoryResponse errorBody) {
						// Errors clear the list only on the first page. On later pages they leave
						// the loaded items in place.
						if(isFirstPage()){
							deliverTopics(null);
						}
					}

					@Override
					protected void onFailed() {
						if(isFirstPage()){
							deliverTopics(null);
						}
					}

					@Override
					protected void onNoResponse() {
						if(isFirstPage()){
							deliverTopics(null);
						}
					}
					
					@Override
					protected void onSuccess(ReadHistoryResponse result) {
						if(Utility.isEmpty(result.getTopics())){
							deliverTopics(null);
						}else{
							// The cursor grows by the number of history rows requested, which can
							// differ from the number of topics returned. For example, 20 rows that
							// yield 18 topics move the cursor forward by 20.
							since += ids.size();
							List<Topic> topics = new ArrayList<Topic>();
							for(Topic topic : result.getTopics()){
								if(topic != null){
									// Each topic gets its local read time and last-read comic,
									// matched by topic id.
									TopicHistoryModel model = historyMap.get(topic.getId());
									if(model != null){
										topic.setLastReadTime(model.readTime);
										topic.setContinueReadComicId(model.comicId);
									}
									topics.add(topic);
								}
							}
							
							// The cursor has already grown by the rows requested by this point, so
							// this branch runs only when no rows were requested.
							if(isFirstPage()){
								deliverTopics(topics);
								fragment.setNoMoreData(false);
							}else if(!UIUtils.isFragmentInvalid(fragment)){
								if(loadMore){
									fragment.addTopics(topics);
								}else{
									fragment.setTopics(topics);
									fragment.setNoMoreData(false);
								}
							}
						}
					}
					
					@Override
					protected void onLoadingChanged(boolean isLoading) {
						if(!UIUtils.isFragmentInvalid(fragment)){
							fragment.setRefreshAndLoadEnabled(isLoading);
						}
					}
		});
	}
	
	private void loadHistory(final boolean loadMore){
		// Reads up to 20 local history rows, starting at the offset given by the cursor.
		TopicHistoryModel.loadPage(since, 20, new UIDaoCallback() {
			@Override
			public void onCallback(Object object) {
				handleHistory((List<TopicHistoryModel>) object);
			}
			
			private void handleHistory(List<TopicHistoryModel> models) {
				if(Utility.isEmpty(models)){
					if(isFirstPage()){
						deliverTopics(null);
					}else if(!UIUtils.isFragmentInvalid(fragment)){
						fragment.setRefreshAndLoadEnabled(true);
						fragment.stopRefreshing();
					}
				}else{
					List<Long> ids = new ArrayList<Long>();
					SimpleArrayMap<Long, TopicHistoryModel> historyMap = new SimpleArrayMap<Long, TopicHistoryModel>();
					for(TopicHistoryModel model : models){
						if(model != null){
							// If two rows share a topic id, both ids are sent, but only the later
							// row stays in the map.
							ids.add(model.topicId);
							historyMap.put(model.topicId, model);
						}
					}
					if(Utility.isEmpty(ids)){
						if(isFirstPage()){
							deliverTopics(null);
						}
					}else{
						requestHistoryTopics(loadMore, ids, historyMap);
					}
				}
			}
		});
	}
	
	private boolean isFirstPage(){
		return (since <= 0);
	}
}

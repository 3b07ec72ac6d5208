/*
 * Loads the user's purchased topics from the server 10 at a time and passes each outcome to
 * Nav32Fragment.setLoading. setLoading reads the result back through hasTopics and getTopics.
 * refresh starts again at cursor zero, loadMore continues from the last successful cursor, and
 * reset clears state and re-renders with no request. buyResponse keeps only the latest page.
 * Failures set it to null, so the fragment falls back to what it already shows.
 */
package com.fenvidor.comic.ui.fragment.nav3;

import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.BuyTopicResponse;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class Nav32Controller {

	private Nav32Fragment fragment;
	private BuyTopicResponse buyResponse;
	/**
	 * Replaced only on success and only while the fragment is valid, so failed or late responses
	 * leave the cursor in place for the next loadMore.
	 */
	private int since;
	
	public Nav32Controller(Nav32Fragment fragment) {
		this.fragment = fragment;
	}
	
	public void reset(){
		buyResponse = null;
		since = 0;
		refreshView(false);
	};
	
	private void refreshView(final boolean loadMore){
		if(!UIUtils.isFragmentInvalid(fragment)){
			fragment.setLoading(loadMore);
		}
	}
	
	public void refresh(){
		since = 0;
		requestTopics(false);
	}
	
	public void loadMore(){
		requestTopics(true);
	}
	
	private void requestTopics(final boolean loadMore){
		APIRestClient.getInstance().getBuyTopicList(since, 10,
				new SimpleCallback<BuyTopicResponse>(fragment.getActivity()) {
					@Override
					protected void onNoResponse() {
						buyResponse = null;
						refreshView(loadMore);
					}
					
					@Override
					public void onFailure(Call<BuyTopicResponse> call, Throwable t) {
						buyResponse = null;
						refreshView(loadMore);
					}
			
					@Override
					protected void onErrorResponse(Response<BuyTopicResponse> response, BuyTopicResponse errorBody) {
						buyResponse = null;
						refreshView(loadMore);
					}
			
					@Override
					protected void onSuccess(BuyTopicResponse body) {
						if(!UIUtils.isFragmentInvalid(fragment)){
							since = body.getSince();
							buyResponse = body;
							// A returned cursor of zero or less ends paging. For example, a
							// load-more that receives 0 stops the footer.
							boolean finish = (since <= 0);
							refreshView(loadMore);
							if(loadMore){
								if(finish){
									fragment.stopRefreshing();
								}
							}else{
								fragment.setNoMoreData(false);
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
	
	public boolean hasTopics() {
		return buyResponse != null && !Utility.isEmpty(buyResponse.getTopics());
	}
	
	/**
	 * Call only when hasTopics is true, because buyResponse is null after reset or after a
	 * failure.
	 */
	public List<Topic> getTopics() {
		return buyResponse.getTopics();
	}
	
}

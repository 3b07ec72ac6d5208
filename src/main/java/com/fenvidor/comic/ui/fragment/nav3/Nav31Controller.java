/*
 * Loads the user's favourite topics from the server 20 at a time and hands every outcome to
 * Nav31Fragment through setLoading. setLoading then reads the result back with hasTopics and
 * getTopics. refresh restarts from cursor zero, and loadMore continues from the cursor that the
 * last successful page returned. reset clears state and re-renders without making a request.
 * favouriteResponse holds only the most recent page, and the fragment either appends it or
 * replaces its list with it.
 */
package com.fenvidor.comic.ui.fragment.nav3;

import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.FavouriteTopicResponse;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class Nav31Controller {

	private Nav31Fragment fragment;
	private FavouriteTopicResponse favouriteResponse;
	/**
	 * Paging cursor sent with each request. Only a successful response replaces it, so after a
	 * failure loadMore asks for the same page again.
	 */
	private int since;
	
	public Nav31Controller(Nav31Fragment fragment) {
		this.fragment = fragment;
	}
	
	public void reset(){
		favouriteResponse = null;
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
		APIRestClient.getInstance().getFavouriteTopicList(since, 20,
				new SimpleCallback<FavouriteTopicResponse>(fragment.getActivity()) {
					@Override
					protected void onNoResponse() {
						favouriteResponse = null;
						refreshView(loadMore);
					}
					
					@Override
					public void onFailure(Call<FavouriteTopicResponse> call, Throwable t) {
						favouriteResponse = null;
						refreshView(loadMore);
					}
			
					@Override
					protected void onErrorResponse(
							Response<FavouriteTopicResponse> response, FavouriteTopicResponse errorBody) {
						favouriteResponse = null;
						refreshView(loadMore);
					}
			
					@Override
					protected void onSuccess(FavouriteTopicResponse body) {
						if(!UIUtils.isFragmentInvalid(fragment)){
							since = body.getSince();
							favouriteResponse = body;
							// A returned cursor of zero or less means there are no further pages.
							// For example, a load-more that receives 0 stops the footer, while any
							// first-page result clears the no-more-data state instead.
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
	
	/**
	 * Precondition: call only after hasTopics returned true, because favouriteResponse is null
	 * after reset or after any failed request.
	 */
	public List<Topic> getTopics() {
		return favouriteResponse.getTopicList();
	}
	
	public boolean hasTopics() {
		return favouriteResponse != null && !Utility.isEmpty(favouriteResponse.getTopicList());
	}
}

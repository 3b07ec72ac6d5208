/*
 * Declares the comic service's Retrofit endpoints, resolved against the base URL of whichever
 * Retrofit instance creates it. GET endpoints read home, rank, comic, topic, tag and history data,
 * while the POST endpoints record reads, change subscriptions and save guide choices. Each method
 * returns a Call that the caller must enqueue or execute.
 */
package com.fenvidor.comic.rest;

import com.fenvidor.comic.rest.api.ActionModuleResponse;
import com.fenvidor.comic.rest.api.BuyTopicResponse;
import com.fenvidor.comic.rest.api.ComicDetailResponse;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.rest.api.FavoriteTopicListResponse;
import com.fenvidor.comic.rest.api.FavouriteTopicResponse;
import com.fenvidor.comic.rest.api.GuideTagResponse;
import com.fenvidor.comic.rest.api.ReadHistoryResponse;
import com.fenvidor.comic.rest.api.SearchCategoryResponse;
import com.fenvidor.comic.rest.api.TopicDetailResponse;
import com.fenvidor.comic.rest.api.TopicListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ComicInterface {
    @GET("comic/discovery/home")
    Call<ActionModuleResponse> getActionModule();

    /**
     * since and count page through the list; rank_type fills the path segment.
     */
    @GET("comic/topic/rank/{rank_type}")
    Call<TopicListResponse> getRankList(@Path("rank_type") int rank_type, @Query("since") int since, @Query("count") int count);

    @GET("comic/comic/{comic_id}")
    Call<ComicDetailResponse> getComicDetail(@Path("comic_id") long comic_id, @Query("version") int comicVersion);

    /**
     * sort is passed as given; a null value leaves the query parameter out.
     */
    @GET("comic/topic/{topic_id}")
    Call<TopicDetailResponse> getTopicDetail(@Path("topic_id") long topic_id, @Query("sort") String sort);

    @FormUrlEncoded
    @POST("comic/comic/read_record")
    Call<EmptyDataResponse> uploadComicRead(@Field("view_rate") String view_rate);

    @FormUrlEncoded
    @POST("comic/favourite/topic/add")
    Call<EmptyDataResponse> subscribeTopic(@Field("topic_id") long topicId);

    @FormUrlEncoded
    @POST("comic/favourite/topic/delete")
    Call<EmptyDataResponse> unSubscribeTopic(@Field("topic_id") long topicId);

    @GET
    Call<TopicListResponse> getDailyList(@Url String url);

    @GET
    Call<TopicListResponse> getSecondLevelList(@Url String url);

    @GET("comic/topic/tag_list")
    Call<SearchCategoryResponse> getSortTitleList();

    /**
     * Several topics are checked in one call through the single topic_ids string.
     */
    @GET("comic/topic/is_favourite")
    Call<FavoriteTopicListResponse> getTopicFavouriteState(@Query("topic_ids") String topicIds);

    @GET("comic/topic/recently_read")
    Call<ReadHistoryResponse> getReadTopicList(@Query("topic_ids") String topic_ids);

    @GET("comic/topic/purchased_list")
    Call<BuyTopicResponse> getBuyTopicList(@Query("since") int since, @Query("count") int count);

    @GET("comic/favourite/topic/list")
    Call<FavouriteTopicResponse> getFavouriteTopicList(@Query("since") int since, @Query("count") int count);

    @GET("comic/open_screen/interest_label_list")
    Call<GuideTagResponse> getGuideTags();

    /**
     * Unlike the other POSTs, gender and tags travel in the query string and the request has no
     * form body.
     */
    @POST("comic/open_screen/select_interest")
    Call<EmptyDataResponse> setGuideTags(@Query("gender") String gender
            , @Query("tags") String tags);
}

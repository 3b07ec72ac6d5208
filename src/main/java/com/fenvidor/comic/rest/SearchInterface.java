/*
 * Declares the search service endpoints for hot words, keyword topic search, tag-filtered lists
 * and a click report on a chosen topic.
 */
package com.fenvidor.comic.rest;

import com.fenvidor.comic.rest.api.ComicSortResponse;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.rest.api.SearchHotWordResponse;
import com.fenvidor.comic.rest.api.SearchTopicResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SearchInterface {

    @GET("search/app/hot_word")
    Call<SearchHotWordResponse> getHotWordList(@Query("since") int since, @Query("size") int size);

    /**
     * The deviceIP argument is sent as the uuid query parameter and user_level as f; since pages
     * through results.
     */
    @GET("search/v1/topic")
    Call<SearchTopicResponse> getSearchTopic(@Query("q") String keyWord, @Query("uid") long userId, @Query("f") int user_level
            , @Query("uuid") String deviceIP, @Query("since") int recordIndex);

    /**
     * rankType is sent as tag and count as size; the other parameters match getSearchTopic.
     */
    @GET("search/v1/list")
    Call<ComicSortResponse> getComicBySort(@Query("uid") long userId, @Query("f") int user_level
            , @Query("uuid") String deviceIP, @Query("since") int recordIndex, @Query("tag") int rankType
            , @Query("size") int count);

    @FormUrlEncoded
    @POST("search/app/dot")
    Call<EmptyDataResponse> trackSearchResult(@Field("topic_id") long topicId);
}

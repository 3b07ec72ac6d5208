/*
 * Declares task-center endpoints as a Retrofit service: each method maps to a path relative to the
 * client's base URL and returns a Call that the caller must execute or enqueue. Form-encoded
 * methods send their arguments as named form fields, and acceptTaskReward and both
 * reading-duration uploads share AcceptTaskResponse as their result type.
 */
package com.fenvidor.comic.rest;

import com.fenvidor.comic.rest.api.AcceptTaskResponse;
import com.fenvidor.comic.rest.api.SignInDoResponse;
import com.fenvidor.comic.rest.api.SignInStatusResponse;
import com.fenvidor.comic.rest.api.TaskCenterResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface TaskInterface {

    @GET("task/app/home")
    Call<TaskCenterResponse> getTaskList();

    @GET("task/app/checkin/status")
    Call<SignInStatusResponse> getSignInStatus();

    @POST("task/app/checkin/do")
    Call<SignInDoResponse> getSignInDoResult();

    @FormUrlEncoded
    @POST("task/app/accept")
    Call<AcceptTaskResponse> acceptTaskReward(@Field("task_id") long taskId);

    @FormUrlEncoded
    @POST("task/app/read_duration/upload")
    Call<AcceptTaskResponse> pushComicReadDuration(@Field("now") long now,
                                                   @Field("duration") long duration,
                                                   @Field("start_time") long startTime,
                                                   @Field("topic_id") long topicId,
                                                   @Field("comic_id") long comicId);

    /**
     * Multipart upload: now is sent as its own part, and the history list is sent as the
     * caller-built RequestBody under the part name history_list.
     */
    @Multipart
    @POST("task/app/read_duration/upload_history")
    Call<AcceptTaskResponse> pushComicReadDurationList(@Part("now") long now,
                                                       @Part("history_list") RequestBody requestBody);
}

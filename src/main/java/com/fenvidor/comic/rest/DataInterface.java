/*
 * Reporting endpoints for the data service: activation data goes as a form field, while content
 * tracking sends event and data as separate multipart parts built by the caller, for example with
 * createTextBody or createJsonBody.
 */
package com.fenvidor.comic.rest;

import com.fenvidor.comic.rest.api.EmptyDataResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface DataInterface {
    @FormUrlEncoded
    @POST("data/ch/activate")
    Call<EmptyDataResponse> reportActivate(@Field("data") String data);

    @Multipart
    @POST("data/post_report")
    Call<EmptyDataResponse> reportContentTrack(@Part("event") RequestBody event
            , @Part("data") RequestBody data);
}

/*
 * Declares one POST endpoint that fetches hybrid web resource update information.
 */
package com.fenvidor.comic.rest;

import com.fenvidor.comic.rest.api.HybridResourceResponse;

import retrofit2.Call;
import retrofit2.http.POST;

public interface GeneralInterface {
    @POST("v2/app/phone_web_hot_update")
    Call<HybridResourceResponse> getHybridResourceResponse();
}

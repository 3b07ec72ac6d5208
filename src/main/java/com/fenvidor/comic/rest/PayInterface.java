/*
 * Declares the payment service endpoints: reading recharge options, balance, order status, comic
 * prices and account records, and posting order creation, comic purchases and auto-pay
 * cancellation. Record and auto-pay lists page with since and size.
 */
package com.fenvidor.comic.rest;

import com.fenvidor.comic.rest.api.AccountBalanceResponse;
import com.fenvidor.comic.rest.api.AutoPayListResponse;
import com.fenvidor.comic.rest.api.ComicPayInfoResponse;
import com.fenvidor.comic.rest.api.CreatePayOrderResponse;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.rest.api.PayCoinDetailRecordsResponse;
import com.fenvidor.comic.rest.api.PayConsumeRecordsResponse;
import com.fenvidor.comic.rest.api.PayRechargeRecordsResponse;
import com.fenvidor.comic.rest.api.QueryPayOrderResponse;
import com.fenvidor.comic.rest.api.RechargeCenterResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface PayInterface {
    @GET("pay/recharge/list")
    Call<RechargeCenterResponse> recharge();

    /**
     * The two ints are sent as multipart parts, each body produced by the Retrofit instance's
     * converter rather than as plain form fields.
     */
    @Multipart
    @POST("pay/recharge/order_create")
    Call<CreatePayOrderResponse> createPayOrder(@Part("pay_channel") int payChannel,
                                                @Part("product_id") int productId);

    @GET("pay/account/balance")
    Call<AccountBalanceResponse> getUserBalance();

    @GET("pay/recharge/order_query")
    Call<QueryPayOrderResponse> getPayOrder(@Query("order_id") String orderId);

    /**
     * The two consume amounts and the auto-pay flag are form fields; PayRestClient fills them from
     * a prior getComicPayInfo result.
     */
    @FormUrlEncoded
    @POST("pay/comic_buy/pay")
    Call<EmptyDataResponse> payComic(@Field("topic_id") long topicId, @Field("comic_id") long comicId,
                                     @Field("recharge_consume") int rechargeConsume,
                                     @Field("activity_consume") int activityConsume,
                                     @Field("auto_pay") boolean autoPay);

    /**
     * Takes comic_id before topic_id, the reverse of payComic's argument order, so positional
     * calls must be checked.
     */
    @GET("pay/comic_buy/price")
    Call<ComicPayInfoResponse> getComicPayInfo(@Query("comic_id") long comicId, @Query("topic_id") long topicId);

    @GET("pay/auto_pay/list")
    Call<AutoPayListResponse> getAutoPayList(@Query("since") int since, @Query("size") int size);

    @FormUrlEncoded
    @POST("pay/auto_pay/cancel")
    Call<EmptyDataResponse> cancelAutoPay(@Field("topic_id") long topicId);

    /**
     * The three record endpoints share since/size paging and differ only in path and response
     * type.
     */
    @GET("pay/account/recharge_records")
    Call<PayRechargeRecordsResponse> getRechargeRecords(@Query("since") int since, @Query("size") int size);

    @GET("pay/account/consume_records")
    Call<PayConsumeRecordsResponse> getConsumeRecords(@Query("since") int since, @Query("size") int size);

    @GET("pay/account/activity_records")
    Call<PayCoinDetailRecordsResponse> getCoinRecords(@Query("since") int since, @Query("size") int size);

}

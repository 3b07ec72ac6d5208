/*
 * Gives the app one payment client whose service is built once, against the pay host, when the
 * instance is first requested. Each public method creates a Call from PayInterface and enqueues
 * it, so it returns at once and the result arrives later through the given callback on Retrofit's
 * callback executor. payComic takes its amounts from a ComicPayInfoResponse, which
 * fetchComicPayInfo supplies.
 */
package com.fenvidor.comic.rest;

import com.fenvidor.comic.HostConfigs;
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
import retrofit2.Callback;

public class PayRestClient extends BaseRestClient {

    /**
     * Set only in the constructor and never replaced, so every call shares one Retrofit service
     * and HTTP client.
     */
    private PayInterface payInterface;

    /**
     * Package-private; outside the package the instance comes from getInstance.
     */
    PayRestClient() {
        payInterface = createRetrofit(HostConfigs.buildUrl(HostConfigs.payHost)).create(PayInterface.class);
    }

    /**
     * The holder class is initialized on first access through getInstance, which the JVM does once
     * and thread-safely, so the client is created lazily without locking.
     */
    private static class SingletonInstance {
        private static final PayRestClient instance = new PayRestClient();
    }

    public static PayRestClient getInstance() {
        return PayRestClient.SingletonInstance.instance;
    }

    public void fetchUserBalance(Callback<AccountBalanceResponse> callback) {
        Call<AccountBalanceResponse> call = payInterface.getUserBalance();
        call.enqueue(callback);
    }

    public void fetchRechargeCenter(Callback<RechargeCenterResponse> callback) {
        Call<RechargeCenterResponse> call = payInterface.recharge();
        call.enqueue(callback);
    }

    public void createPayOrder(int channel, int productId, Callback<CreatePayOrderResponse> callback) {
        Call<CreatePayOrderResponse> call = payInterface.createPayOrder(channel, productId);
        call.enqueue(callback);
    }

    public void queryPayOrder(String orderId, Callback<QueryPayOrderResponse> callback) {
        Call<QueryPayOrderResponse> call = payInterface.getPayOrder(orderId);
        call.enqueue(callback);
    }

    public void fetchComicPayInfo(long comicId, long topicId, Callback<ComicPayInfoResponse> callback) {
        Call<ComicPayInfoResponse> call = payInterface.getComicPayInfo(comicId, topicId);
        call.enqueue(callback);
    }

    /**
     * payInfoResponse must not be null; its recharge and activity consumption and its auto-pay
     * flag are sent as is, so they need to come from fetchComicPayInfo for the same comic.
     */
    public void payComic(long topicId, long comicId, ComicPayInfoResponse payInfoResponse,
                         Callback<EmptyDataResponse> callback) {
        Call<EmptyDataResponse> call = payInterface.payComic(topicId, comicId, payInfoResponse.getRechargeConsume(),
                payInfoResponse.getActivityConsume(), payInfoResponse.isAutoPay());
        call.enqueue(callback);
    }

    /**
     * since and size page through the auto-pay list, as in the three record fetches below.
     */
    public void fetchAutoPayList(int since, int size, Callback<AutoPayListResponse> callback) {
        Call<AutoPayListResponse> call = payInterface.getAutoPayList(since, size);
        call.enqueue(callback);
    }

    public void cancelAutoPay(long topicId, Callback<EmptyDataResponse> callback) {
        Call<EmptyDataResponse> call = payInterface.cancelAutoPay(topicId);
        call.enqueue(callback);
    }

    public void fetchRechargeRecords(int since, int size, Callback<PayRechargeRecordsResponse> callback) {
        Call<PayRechargeRecordsResponse> call = payInterface.getRechargeRecords(since, size);
        call.enqueue(callback);
    }

    public void fetchConsumeRecords(int since, int size, Callback<PayConsumeRecordsResponse> callback) {
        Call<PayConsumeRecordsResponse> call = payInterface.getConsumeRecords(since, size);
        call.enqueue(callback);
    }

    /**
     * Here the parameter named call is the callback and callRes is the request.
     */
    public void fetchCoinRecords(int since, int size, Callback<PayCoinDetailRecordsResponse> call) {
        Call<PayCoinDetailRecordsResponse> callRes = payInterface.getCoinRecords(since, size);
        callRes.enqueue(call);
    }
}

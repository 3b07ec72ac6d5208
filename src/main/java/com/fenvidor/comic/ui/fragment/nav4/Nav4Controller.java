/*
 * Fetches the user's balance and sign-in status over REST, caches each result in a field, then
 * posts a Nav4Event naming what changed so a subscriber can read the new values back through the
 * getters. Both loads are asynchronous and independent. Until a balance arrives, both amount
 * getters return 0. Sign-in status stays at the int default 0 until its first successful response,
 * so "not loaded" and status 0 look the same to callers.
 */
package com.fenvidor.comic.ui.fragment.nav4;

import android.content.Context;

import com.fenvidor.comic.eventbus.Nav4Event;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.InterceptorCallback;
import com.fenvidor.comic.rest.PayRestClient;
import com.fenvidor.comic.rest.api.AccountBalanceResponse;
import com.fenvidor.comic.rest.api.SignInStatusResponse;
import com.fenvidor.comic.util.RetrofitErrorUtil;

public class Nav4Controller {

    private Context context;
    private AccountBalanceResponse accountBalance;
    /**
     * Written only by loadSignInStatus's success callback.
     */
    private int signInStatus;

    public Nav4Controller(Context context) {
        this.context = context;
    }

    /**
     * Both requests share this interceptor, which answers true for every failure type and message.
     */
    private RetrofitErrorUtil.Interceptor errorInterceptor = new RetrofitErrorUtil.Interceptor() {
        @Override
        public boolean intercept(int failType, String message) {
            return true;
        }
    };

    public void loadPayInfo() {
        PayRestClient.getInstance().fetchUserBalance(new InterceptorCallback<AccountBalanceResponse>(context, errorInterceptor) {
            @Override
            protected void onSuccess(AccountBalanceResponse result) {
                // Stored before the event is posted, so a subscriber calling getAmount or
                // getActivityAmount on receipt sees this response.
                accountBalance = result;

                Nav4Event.create()
                        .setDestination("refresh_pay_info")
                        .post();
            }
        });
    }

    public void loadSignInStatus() {
        APIRestClient.getInstance().getSignInStatus(new InterceptorCallback<SignInStatusResponse>(context, errorInterceptor) {
            @Override
            protected void onSuccess(SignInStatusResponse result) {
                signInStatus = result.getStatus();

                Nav4Event.create()
                        .setDestination("refresh_sign_info")
                        .post();
            }
        });
    }

    /**
     * Both amount getters use the same null check, so each returns 0 until the first successful
     * balance fetch.
     */
    public int getAmount() {
        return accountBalance == null ? 0 : accountBalance.getAmount();
    }

    public int getActivityAmount() {
        return accountBalance == null ? 0 : accountBalance.getActivityAmount();
    }

    public int getSignInStatus() {
        return signInStatus;
    }
}

/*
 * Fetches the user's coin balance and reports it to one optional listener. refreshBalance sends
 * the request through a context-bound SimpleCallback. On success the response is cached in
 * mBalance, and its amount and activity amount go to whatever listener is set at that moment, so a
 * listener set after the call still gets the result.
 */
package com.fenvidor.comic.pay;

import android.content.Context;

import com.fenvidor.comic.rest.PayRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.AccountBalanceResponse;

public class UserAmountController {
    private Context mContext;
    private AccountBalanceResponse mBalance;
    private RefreshBalanceListener mRefreshListener;

    public interface RefreshBalanceListener {
        void onBalanceRefreshed(int amount, int activity_amount);
    }

    public UserAmountController(Context context) {
        mContext = context;
    }

    public void refreshBalance() {
        PayRestClient.getInstance().fetchUserBalance(new SimpleCallback<AccountBalanceResponse>(mContext) {

            @Override
            protected void onSuccess(AccountBalanceResponse response) {
                mBalance = response;

                if (mRefreshListener != null) {
                    mRefreshListener.onBalanceRefreshed(mBalance.getAmount(),
                            mBalance.getActivityAmount());
                }
            }
        });
    }

    public void setRefreshBalanceListener(RefreshBalanceListener listener) {
        mRefreshListener = listener;
    }

}

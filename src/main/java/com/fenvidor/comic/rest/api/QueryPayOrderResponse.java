/*
 * Holds the result of querying a payment order: the account balance and the order. Gson fills both
 * fields from the JSON keys account and order, and the Parcelable methods copy the same two fields
 * through a Parcel. The CREATOR rebuilds instances through the Parcel constructor.
 */
package com.fenvidor.comic.rest.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.Order;

public class QueryPayOrderResponse extends BaseModel implements Parcelable {

    @SerializedName("account")
    private AccountBalanceResponse account;

    @SerializedName("order")
    private Order order;

    public AccountBalanceResponse getAccount() {
        return account;
    }

    public void setAccount(AccountBalanceResponse account) {
        this.account = account;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both fields are written as nullable Parcelables in the order account, then order. The
        // Parcel constructor must read them in that same order, or the values land in the wrong
        // fields.
        dest.writeParcelable(this.account, flags);
        dest.writeParcelable(this.order, flags);
    }

    public QueryPayOrderResponse() {
    }

    protected QueryPayOrderResponse(Parcel in) {
        this.account = in.readParcelable(AccountBalanceResponse.class.getClassLoader());
        this.order = in.readParcelable(Order.class.getClassLoader());
    }

    public static final Creator<QueryPayOrderResponse> CREATOR = new Creator<QueryPayOrderResponse>() {
        @Override
        public QueryPayOrderResponse createFromParcel(Parcel source) {
            return new QueryPayOrderResponse(source);
        }

        @Override
        public QueryPayOrderResponse[] newArray(int size) {
            return new QueryPayOrderResponse[size];
        }
    };
}

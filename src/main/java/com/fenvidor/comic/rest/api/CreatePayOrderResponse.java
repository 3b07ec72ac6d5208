/*
 * Carries the result of creating a pay order: the order itself and a prePayResult string that
 * parse2WXPayOrder turns into a WXPayOrder. The response can travel as a Parcelable or be
 * Java-serialized, and its Parcel form holds prePayResult followed by order.
 */
package com.fenvidor.comic.rest.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.Order;
import com.fenvidor.comic.rest.model.WXPayOrder;
import com.fenvidor.comic.util.GsonUtils;

import java.io.Serializable;

public class CreatePayOrderResponse extends BaseModel implements Parcelable, Serializable {
    @SerializedName("pre_pay_result")
    private String prePayResult;
    @SerializedName("order")
    private Order order;

    public String getPrePayResult() {
        return prePayResult;
    }

    public void setPrePayResult(String prePayResult) {
        this.prePayResult = prePayResult;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public CreatePayOrderResponse() {
    }

    /**
     * Parses prePayResult as JSON through GsonUtils each time it is called; the result is not
     * stored on this object.
     */
    public WXPayOrder parse2WXPayOrder() {
        return GsonUtils.fromJson(prePayResult, WXPayOrder.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.prePayResult);
        dest.writeParcelable(this.order, flags);
    }

    /**
     * Reads the fields in write order. The Order is rebuilt with Order's class loader, and
     * inherited BaseModel fields are not carried in the Parcel.
     */
    protected CreatePayOrderResponse(Parcel in) {
        this.prePayResult = in.readString();
        this.order = in.readParcelable(Order.class.getClassLoader());
    }

    public static final Parcelable.Creator<CreatePayOrderResponse> CREATOR = new Parcelable.Creator<CreatePayOrderResponse>() {
        @Override
        public CreatePayOrderResponse createFromParcel(Parcel source) {
            return new CreatePayOrderResponse(source);
        }

        @Override
        public CreatePayOrderResponse[] newArray(int size) {
            return new CreatePayOrderResponse[size];
        }
    };
}

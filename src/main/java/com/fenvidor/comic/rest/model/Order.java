/*
 * Gson model of a recharge order that can pass between components both as a Parcelable and through
 * Java serialization. The parcel layout is fixed: writeToParcel writes orderId as a long, then
 * orderStatus, rechargeAmount and activityAmount as ints, and the protected constructor reads them
 * back in that exact order. The class offers only getters, no setters, once it is parsed or
 * unparcelled.
 */
package com.fenvidor.comic.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A recharge order. order_status 1 is paid and 2 closed, both final; any other value is still
 * waiting for payment. The amounts are the diamonds and bonus coins the order credits.
 */
public class Order implements Parcelable, Serializable {

    @SerializedName("order_id")
    private long orderId;
    @SerializedName("order_status")
    private int orderStatus;
    @SerializedName("recharge_amount")
    private int rechargeAmount;
    @SerializedName("activity_amount")
    private int activityAmount;

    public long getOrderId() {
        return orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getRechargeAmount() {
        return rechargeAmount;
    }

    public int getActivityAmount() {
        return activityAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.orderId);
        dest.writeInt(this.orderStatus);
        dest.writeInt(this.rechargeAmount);
        dest.writeInt(this.activityAmount);
    }

    /**
     * Any field added to writeToParcel must be read here at the same position, or every later
     * value shifts.
     */
    protected Order(Parcel in) {
        this.orderId = in.readLong();
        this.orderStatus = in.readInt();
        this.rechargeAmount = in.readInt();
        this.activityAmount = in.readInt();
    }

    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}

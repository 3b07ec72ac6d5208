/*
 * Holds an account balance returned by the server, with amount, activityAmount and status read
 * from JSON by Gson, and lets it pass between Android components as a Parcelable. writeToParcel
 * writes the three ints in a fixed order, the Parcel constructor reads them back in that same
 * order, and CREATOR builds instances through that constructor.
 */
package com.fenvidor.comic.rest.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;

public class AccountBalanceResponse extends BaseModel implements Parcelable {
    /**
     * Named status values to compare getStatus() against; nothing in this class reads them.
     */
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    @SerializedName("amount")
    private int amount;
    @SerializedName("activity_amount")
    private int activityAmount;
    @SerializedName("status")
    private int status;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getActivityAmount() {
        return activityAmount;
    }

    public void setActivityAmount(int activityAmount) {
        this.activityAmount = activityAmount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.amount);
        dest.writeInt(this.activityAmount);
        dest.writeInt(this.status);
    }

    public AccountBalanceResponse() {
    }

    /**
     * Must read the ints in the order writeToParcel wrote them (amount, activityAmount, status),
     * or values land in the wrong fields.
     */
    protected AccountBalanceResponse(Parcel in) {
        this.amount = in.readInt();
        this.activityAmount = in.readInt();
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<AccountBalanceResponse> CREATOR = new Parcelable.Creator<AccountBalanceResponse>() {
        @Override
        public AccountBalanceResponse createFromParcel(Parcel source) {
            return new AccountBalanceResponse(source);
        }

        @Override
        public AccountBalanceResponse[] newArray(int size) {
            return new AccountBalanceResponse[size];
        }
    };

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("internalCode=").append(internalCode);
        sb.append(", internalMessage='").append(internalMessage).append('\'');
        sb.append(", amount=").append(amount);
        sb.append(", activityAmount=").append(activityAmount);
        sb.append(", status=").append(status);
        sb.append('}');
        return sb.toString();
    }
}

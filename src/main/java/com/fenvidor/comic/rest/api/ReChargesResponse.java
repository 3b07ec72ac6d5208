/*
 * Carries the recharge options returned by the server: the ordinary recharge list, the member
 * recharge list, the user's wallet, a limit flag and a list of Scheme entries. Gson fills the
 * fields by their serialized names. The Parcelable methods copy only four of them, and the Parcel
 * constructor reads them in exactly the order writeToParcel writes them.
 */
package com.fenvidor.comic.rest.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.abtest.Scheme;
import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.ChargeWallet;
import com.fenvidor.comic.rest.model.Recharge;

import java.util.List;

public class ReChargesResponse extends BaseModel implements Parcelable {

    /**
     * The value of recharge_value_limit that means recharging is not allowed. Any other value
     * leaves isRechargeForbidden false, including the default 0 when the key is absent.
     */
    public static final int RECHARGE_FORBIDDEN = 1;
    @SerializedName("recharges")
    private List<Recharge> mRecharges;
    @SerializedName("members")
    private List<Recharge> memberRecharge;

    @SerializedName("user_account")
    private ChargeWallet mChargeWallet;

    @SerializedName("recharge_value_limit")
    private int mRechargeValueLimit;

    @SerializedName("scheme")
    private List<Scheme> scheme;

    /**
     * Reads the fields in write order: recharges, wallet, limit, then member recharges. A list
     * written as null comes back null. scheme is not in the parcel, so an instance rebuilt from a
     * Parcel has a null scheme.
     */
    protected ReChargesResponse(Parcel in) {
        this.mRecharges = in.createTypedArrayList(Recharge.CREATOR);
        this.mChargeWallet = in.readParcelable(ChargeWallet.class.getClassLoader());
        this.mRechargeValueLimit = in.readInt();
        this.memberRecharge = in.createTypedArrayList(Recharge.CREATOR);
    }

    public ChargeWallet getChargeWallet() {
        return mChargeWallet;
    }

    public void setChargeWallet(ChargeWallet chargeWallet) {
        mChargeWallet = chargeWallet;
    }

    public List<Recharge> getRecharges() {
        return mRecharges;
    }

    public List<Recharge> getMemberRecharge() {
        return memberRecharge;
    }

    public void setRecharges(List<Recharge> recharges) {
        mRecharges = recharges;
    }

    /**
     * Compares only with RECHARGE_FORBIDDEN: a limit of 1 gives true, while 0 or 2 give false.
     */
    public boolean isRechargeForbidden() {
        return this.mRechargeValueLimit == RECHARGE_FORBIDDEN;
    }

    public List<Scheme> getScheme() {
        return scheme;
    }

    public void setScheme(List<Scheme> scheme) {
        this.scheme = scheme;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor, and a new field has to be added at the
        // same position in both places.
        dest.writeTypedList(this.mRecharges);
        dest.writeParcelable(this.mChargeWallet, flags);
        dest.writeInt(this.mRechargeValueLimit);
        dest.writeTypedList(this.memberRecharge);
    }

    public static final Parcelable.Creator<ReChargesResponse> CREATOR = new Parcelable.Creator<ReChargesResponse>() {
        @Override
        public ReChargesResponse createFromParcel(Parcel source) {
            return new ReChargesResponse(source);
        }

        @Override
        public ReChargesResponse[] newArray(int size) {
            return new ReChargesResponse[size];
        }
    };
}

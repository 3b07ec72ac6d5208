/*
 * Groups the goods on offer and the ways to pay for one recharge type, as Gson parses them and as
 * they are passed between Android components as a Parcelable. getSelectedPosition scans the goods
 * for the first one marked selected. Parceling nests RechargeGood and PayType through their own
 * CREATOR fields. writeToParcel and the Parcel constructor keep the same order.
 */
package com.fenvidor.comic.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.util.Utility;

import java.util.List;

public class Recharge extends BaseModel implements Parcelable {

    /**
     * Ali WeChat Qq pay.
     */
    public static final int RECHARGE_TYPE_ALI_QQ_WX = 1;

    /**
     * sms pay.
     */
    public static final int RECHARGE_TYPE_SMS = 3;

    /**
     * user recharge type.
     */
    @SerializedName("recharge_type")
    private int mRechargeType;

    /**
     * user recharge type name.
     */
    @SerializedName("recharge_type_name")
    private String mRechargeTypeName;

    /**
     * user recharge goods.
     */
    @SerializedName("recharge_goods")
    private List<RechargeGood> mRechargeGoods;

    /**
     * user pay way.
     */
    @SerializedName("pay_types")
    private List<PayType> mPayTypes;

    /**
     * recharge type description.
     */
    @SerializedName("recharge_type_desc")
    private String mRechargeTypeDesc;

    public int getRechargeType() {
        return mRechargeType;
    }

    public void setRechargeType(int rechargeType) {
        mRechargeType = rechargeType;
    }

    public String getRechargeTypeName() {
        return mRechargeTypeName;
    }

    public void setRechargeTypeName(String rechargeTypeName) {
        mRechargeTypeName = rechargeTypeName;
    }

    public List<RechargeGood> getRechargeGoods() {
        return mRechargeGoods;
    }

    public void setRechargeGoods(List<RechargeGood> rechargeGoods) {
        mRechargeGoods = rechargeGoods;
    }

    /**
     * Returns the index of the first good whose isSelected is true, skipping null entries. With no
     * selected good, or when Utility.isEmpty reports the list empty, it returns 0, the same value
     * as when the first good is selected. Example: goods [unselected, null, selected, selected]
     * give 2, because the loop breaks at the first match.
     */
    public int getSelectedPosition() {
        int currentPosition = 0;
        if (!Utility.isEmpty(mRechargeGoods)) {
            for (int i = 0; i < mRechargeGoods.size(); i++) {
                RechargeGood rechargeGood = mRechargeGoods.get(i);
                if (rechargeGood != null && rechargeGood.isSelected()) {
                    currentPosition = i;
                    break;
                }
            }
        }
        return currentPosition;
    }

    public List<PayType> getPayTypes() {
        return mPayTypes;
    }

    public void setPayTypes(List<PayType> payTypes) {
        mPayTypes = payTypes;
    }

    public String getRechargeTypeDesc() {
        return mRechargeTypeDesc;
    }

    public void setRechargeTypeDesc(String rechargeTypeDesc) {
        mRechargeTypeDesc = rechargeTypeDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mRechargeType);
        dest.writeString(this.mRechargeTypeName);
        // writeTypedList stores a size and then each element through that element's own
        // writeToParcel. A null list is written as size -1 and comes back as null. Each
        // RechargeGood and PayType must therefore write in step with its own Parcel constructor.
        dest.writeTypedList(this.mRechargeGoods);
        dest.writeTypedList(this.mPayTypes);
        dest.writeString(this.mRechargeTypeDesc);
    }

    /**
     * Reads the five values in writeToParcel's order. Both lists are rebuilt as new ArrayLists by
     * the element classes' CREATOR fields.
     */
    protected Recharge(Parcel in) {
        this.mRechargeType = in.readInt();
        this.mRechargeTypeName = in.readString();
        this.mRechargeGoods = in.createTypedArrayList(RechargeGood.CREATOR);
        this.mPayTypes = in.createTypedArrayList(PayType.CREATOR);
        this.mRechargeTypeDesc = in.readString();
    }

    /**
     * Android finds this by name when a Recharge is read from a Parcel. It delegates to the
     * protected Parcel constructor, which is the only constructor here.
     */
    public static final Parcelable.Creator<Recharge> CREATOR = new Parcelable.Creator<Recharge>() {
        @Override
        public Recharge createFromParcel(Parcel source) {
            return new Recharge(source);
        }

        @Override
        public Recharge[] newArray(int size) {
            return new Recharge[size];
        }
    };
}

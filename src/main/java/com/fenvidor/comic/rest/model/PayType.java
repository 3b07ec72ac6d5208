/*
 * Describes one payment option as Gson parses it from JSON through the @SerializedName keys, and
 * lets it be passed between Android components as a Parcelable. Getters and setters only store and
 * return fields. The one derived value is isShare, which tests the pay type code against the
 * private share constant. writeToParcel writes the fields and the Parcel constructor reads them
 * back through CREATOR, so both must keep the same order and types. Recharge rebuilds its pay type
 * list through this CREATOR.
 */
package com.fenvidor.comic.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayType extends BaseModel implements Parcelable {

    /**
     * Alipay type enum.
     */
    public static final int PAY_TYPE_ALI = 1;

    /**
     * WeChat type enum.
     */
    public static final int PAY_TYPE_WX = 2;

    /**
     * qq pay type enum.
     */
    public static final int PAY_TYPE_QQ = 3;

    /**
     * share type enum.
     */
    private static final int PAY_TYPE_SHARE = 13;

    /**
     * goods id.
     */
    @SerializedName("id")
    private long mId;

    /**
     * the title of goods.
     */
    @SerializedName("title")
    private String mTitle;

    /**
     * platform.
     */
    @SerializedName("platform")
    private int mPlatForm;

    /**
     * the discount of the goods.
     */
    @SerializedName("discount")
    private long mDiscount;

    /**
     * the recharge type of the goods.
     */
    @SerializedName("recharge_type")
    private int mRechargeType;

    /**
     *  the recharge type name of the goods.
     */
    @SerializedName("recharge_type_name")
    private String mRechargeTypeName;

    /**
     *  the pay type of the goods.
     */
    @SerializedName("pay_type")
    private int mPayType;

    /**
     *  the pay type name of the goods.
     */
    @SerializedName("pay_type_name")
    private String mPayTypeName;

    /**
     *  the icon url of the goods.
     */
    @SerializedName("icon_url")
    private String mIconUrl;

    /**
     *  the recharge sequence of the goods.
     */
    @SerializedName("sequence")
    private int mSequence;

    /**
     *  the description of the goods.
     */
    @SerializedName("description")
    private String mDesc;

    /**
     *  the good type of the goods.
     */
    @SerializedName("good_type")
    private int mGoodType;

    /**
     *  the good type name of the goods.
     */
    @SerializedName("good_type_name")
    private String mGoodTypeName;

    /**
     *  the icon url of the activity.
     */
    @SerializedName("activity_icon_url")
    private String activityIconUrl;


    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getPlatForm() {
        return mPlatForm;
    }

    public void setPlatForm(int platForm) {
        mPlatForm = platForm;
    }

    public long getDiscount() {
        return mDiscount;
    }

    public void setDiscount(long discount) {
        mDiscount = discount;
    }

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

    public int getPayType() {
        return mPayType;
    }

    /**
     * Changing the pay type also changes what isShare reports, since isShare reads this field
     * directly.
     */
    public void setPayType(int payType) {
        mPayType = payType;
    }

    public String getPayTypeName() {
        return mPayTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        mPayTypeName = payTypeName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public int getSequence() {
        return mSequence;
    }

    public void setSequence(int sequence) {
        mSequence = sequence;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public int getGoodType() {
        return mGoodType;
    }

    public void setGoodType(int goodType) {
        mGoodType = goodType;
    }

    public String getGoodTypeName() {
        return mGoodTypeName;
    }

    public void setGoodTypeName(String goodTypeName) {
        mGoodTypeName = goodTypeName;
    }

    public String getActivityIconUrl() {
        return activityIconUrl;
    }

    public void setActivityIconUrl(String activityIconUrl) {
        this.activityIconUrl = activityIconUrl;
    }

    /**
     * True only when mPayType equals the private share code 13. The public codes 1, 2 and 3 all
     * give false, so callers can tell share entries apart without the share code being visible
     * outside the class.
     */
    public boolean isShare() {
        return mPayType == PAY_TYPE_SHARE;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so the parcel needs no special contents
        // flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 14 values in a fixed order: long, string, int, long, int, string, int, string,
        // string, int, string, int, string, string. The Parcel constructor reads the same sequence
        // back. Adding, removing or reordering a field here without the same change there moves
        // every later read onto the wrong value or type.
        dest.writeLong(this.mId);
        // writeString accepts null and readString hands null back, so strings missing from the
        // JSON survive the round trip as null.
        dest.writeString(this.mTitle);
        dest.writeInt(this.mPlatForm);
        dest.writeLong(this.mDiscount);
        dest.writeInt(this.mRechargeType);
        dest.writeString(this.mRechargeTypeName);
        dest.writeInt(this.mPayType);
        dest.writeString(this.mPayTypeName);
        dest.writeString(this.mIconUrl);
        dest.writeInt(this.mSequence);
        dest.writeString(this.mDesc);
        dest.writeInt(this.mGoodType);
        dest.writeString(this.mGoodTypeName);
        dest.writeString(this.activityIconUrl);
    }

    /**
     * Android looks this field up by the exact name CREATOR when unparceling. Recharge also passes
     * it to createTypedArrayList to rebuild its pay type list.
     */
    public static final Parcelable.Creator<PayType> CREATOR = new Parcelable.Creator<PayType>() {
        @Override
        public PayType createFromParcel(Parcel source) {
            return new PayType(source);
        }

        @Override
        public PayType[] newArray(int size) {
            // Only allocates the array; every slot stays null until the caller fills it.
            return new PayType[size];
        }
    };

    /**
     * Leaves every field at its Java default, 0 or null, until setters or Gson fill them in. That
     * means isShare is false on a fresh instance.
     */
    public PayType() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. It is protected, so outside callers
     * obtain unparceled instances through CREATOR.
     */
    protected PayType(Parcel in) {
        this.mId = in.readLong();
        this.mTitle = in.readString();
        this.mPlatForm = in.readInt();
        this.mDiscount = in.readLong();
        this.mRechargeType = in.readInt();
        this.mRechargeTypeName = in.readString();
        this.mPayType = in.readInt();
        this.mPayTypeName = in.readString();
        this.mIconUrl = in.readString();
        this.mSequence = in.readInt();
        this.mDesc = in.readString();
        this.mGoodType = in.readInt();
        this.mGoodTypeName = in.readString();
        this.activityIconUrl = in.readString();
    }
}

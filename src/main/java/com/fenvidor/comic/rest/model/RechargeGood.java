/*
 * Describes one purchasable recharge item as Gson parses it from JSON and as it is passed between
 * Android components as a Parcelable. Most members store and return a field unchanged. The derived
 * members turn the integer prices into display strings, compare mark and real price to flag a
 * discount, and map the int flags selected and activityStatus to booleans by testing for 1.
 * Recharge.getSelectedPosition reads isSelected to find the chosen item in its list. writeToParcel
 * and the Parcel constructor must keep one field order.
 */
package com.fenvidor.comic.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class RechargeGood extends BaseModel implements Parcelable {

    /**
     * goods id.
     */
    @SerializedName("id")
    private long id;

    /**
     * the goods id of the goods.
     */
    @SerializedName("iap_good_id")
    private String iapGoodId;

    /**
     * platform.
     */
    @SerializedName("platform")
    private int platform;

    /**
     * the title of goods.
     */
    @SerializedName("title")
    private String title;

    /**
     * the discount of the goods.
     */
    @SerializedName("discount")
    private long discount;

    /**
     * the mark price of the goods.
     */
    @SerializedName("mark_price")
    private long markPrice;

    /**
     * the real price of the goods.
     */
    @SerializedName("real_price")
    private long realPrice;

    /**
     * the recharge value of the goods.
     */
    @SerializedName("recharge_value")
    private long rechargeValue;

    /**
     * the recharge title of the goods.
     */
    @SerializedName("recharge_type_name")
    private String commonRechargeTitle;

    /**
     * the recharge sequence of the goods.
     */
    @SerializedName("sequence")
    private long sequence;

    /**
     * the description of the goods.
     */
    @SerializedName("description")
    private String desc;

    /**
     * the recharge image url of the goods.
     */
    @SerializedName("kb_image_url")
    private String kBImageUrl;

    /**
     * the presentKb of buy now.
     */
    @SerializedName("present_value")
    private long presentKb;

    /**
     * the image url shown for the goods.
     */
    @SerializedName("show_image_url")
    private String percentImageUrl;

    @SerializedName("icon")
    private String icon;

    @SerializedName("banner")
    private String banner;

    @SerializedName("sale_tips")
    private String saleTips;

    @SerializedName("sale_text")
    private String saleText;

    @SerializedName("selected")
    private int selected;

    @SerializedName("activity_status")
    private int activityStatus;

    @SerializedName("up_renew_id")
    private long upRenewId;

    /**
     * the recharge description of the goods.
     */
    @SerializedName("recharge_type_desc")
    private String commonRechargeDesc;

    /**
     * the continue recharge title of the goods.
     */
    @SerializedName("recharge_type_renew_name")
    private String continueRechargeTitle;

    /**
     * the continue recharge description of the goods.
     */
    @SerializedName("recharge_type_renew_desc")
    private String continueRechargeDesc;

    /**
     * the recharge type.
     */
    @SerializedName("recharge_type")
    private int rechargeType;

    /**
     * Returns the same kBImageUrl field as getKBImageUrl. setkBImageUrl and setKBImageUrl likewise
     * write the same field.
     */
    public String getkBImageUrl() {
        return kBImageUrl;
    }

    public void setkBImageUrl(String kBImageUrl) {
        this.kBImageUrl = kBImageUrl;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    public void setPercentImageUrl(String percentImageUrl) {
        this.percentImageUrl = percentImageUrl;
    }

    public void setSaleText(String saleText) {
        this.saleText = saleText;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public long getUpRenewId() {
        return upRenewId;
    }

    /**
     * The int argument is widened into the long field, so values beyond the int range can only
     * arrive through Gson or a Parcel.
     */
    public void setUpRenewId(int upRenewId) {
        this.upRenewId = upRenewId;
    }

    public String getCommonRechargeDesc() {
        return commonRechargeDesc;
    }

    public void setCommonRechargeDesc(String commonRechargeDesc) {
        this.commonRechargeDesc = commonRechargeDesc;
    }

    public String getContinueRechargeDesc() {
        return continueRechargeDesc;
    }

    public void setContinueRechargeDesc(String continueRechargeDesc) {
        this.continueRechargeDesc = continueRechargeDesc;
    }

    public String getContinueRechargeTitle() {
        return continueRechargeTitle;
    }

    public void setContinueRechargeTitle(String continueRechargeTitle) {
        this.continueRechargeTitle = continueRechargeTitle;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIapGoodId() {
        return iapGoodId;
    }

    public void setIapGoodId(String iapGoodId) {
        this.iapGoodId = iapGoodId;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getTitle() {
        return title;
    }

    public int getPlatform() {
        return platform;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getSaleTips() {
        return saleTips;
    }

    public String getSaleText() {
        return saleText;
    }

    public void setSaleTips(String saleTips) {
        this.saleTips = saleTips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDiscount() {
        return discount;
    }

    public void setDiscount(long discount) {
        this.discount = discount;
    }

    /**
     * Prices are stored as whole numbers and shown divided by 100. A multiple of 100 prints with
     * no decimals; anything else prints with two decimals in the device's default locale. Example:
     * 1200 gives "12" and 1250 gives "12.50", or "12,50" in a locale that uses a decimal comma.
     */
    public String getMarkPrice() {
        return markPrice % 100 == 0 ? String.valueOf(markPrice / 100) :
                String.format(Locale.getDefault(), "%.2f", markPrice / 100.0);
    }

    public void setMarkPrice(long markPrice) {
        this.markPrice = markPrice;
    }

    /**
     * Compares the raw stored numbers, not the formatted strings. Equal prices, or a real price
     * above the mark price, give false. Example: mark 1500 and real 1200 give true.
     */
    public boolean isDiscount() {
        return markPrice > realPrice;
    }

    /**
     * Applies the same formatting as getMarkPrice to realPrice. For example, 600 gives "6" and 599
     * gives "5.99".
     */
    public String getRealPrice() {
        return realPrice % 100 == 0 ? String.valueOf(realPrice / 100) :
                String.format(Locale.getDefault(), "%.2f", realPrice / 100.0);
    }

    /**
     * True only when activityStatus is exactly 1. Any other value, including the 0 left when the
     * key is missing, gives false.
     */
    public boolean isActivityExsit() {
        return this.activityStatus == 1;
    }

    /**
     * Returns the unformatted stored value, unlike getRealPrice: 1250 stays 1250 rather than
     * becoming "12.50".
     */
    public long getRealPriceForTrack() {
        return realPrice;
    }

    public void setRealPrice(long realPrice) {
        this.realPrice = realPrice;
    }

    /**
     * Returns the raw int flag; isSelected is the boolean view of the same field.
     */
    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public long getRechargeValue() {
        return rechargeValue;
    }

    public void setRechargeValue(long rechargeValue) {
        this.rechargeValue = rechargeValue;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public String getDesc() {
        return desc;
    }

    public String getPercentImageUrl() {
        return percentImageUrl;
    }

    /**
     * True only when selected is exactly 1. Recharge.getSelectedPosition relies on this to pick
     * the first chosen good, and 0 or any other value counts as not chosen.
     */
    public boolean isSelected() {
        return selected == 1;
    }

    public void setPresentKb(long presentKb) {
        this.presentKb = presentKb;
    }

    public long getPresentKb() {
        return presentKb;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getKBImageUrl() {
        return kBImageUrl;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public void setKBImageUrl(String kBImageUrl) {
        this.kBImageUrl = kBImageUrl;
    }

    public String getCommonRechargeTitle() {
        return commonRechargeTitle;
    }

    public void setCommonRechargeTitle(String commonRechargeTitle) {
        this.commonRechargeTitle = commonRechargeTitle;
    }

    /**
     * Leaves all fields at their defaults, so selected and activityStatus start at 0 and both
     * boolean checks return false.
     */
    public RechargeGood() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 24 values. Their order and types must match the Parcel constructor line for line,
        // or every later read picks up the wrong value.
        dest.writeLong(this.id);
        dest.writeString(this.iapGoodId);
        dest.writeInt(this.platform);
        dest.writeString(this.title);
        dest.writeLong(this.discount);
        dest.writeLong(this.markPrice);
        dest.writeLong(this.realPrice);
        dest.writeLong(this.rechargeValue);
        dest.writeString(this.commonRechargeTitle);
        dest.writeLong(this.sequence);
        dest.writeString(this.desc);
        dest.writeString(this.kBImageUrl);
        dest.writeLong(this.presentKb);
        dest.writeString(this.percentImageUrl);
        dest.writeString(this.icon);
        dest.writeString(this.banner);
        dest.writeString(this.saleTips);
        dest.writeString(this.saleText);
        // selected and activityStatus travel as their raw ints, so isSelected and isActivityExsit
        // give the same answer after unparceling as before.
        dest.writeInt(this.selected);
        dest.writeInt(this.activityStatus);
        dest.writeLong(this.upRenewId);
        dest.writeString(this.commonRechargeDesc);
        dest.writeString(this.continueRechargeTitle);
        dest.writeString(this.continueRechargeDesc);
    }

    /**
     * Reads in writeToParcel's order, starting with id as a long. It is protected, so outside
     * callers get unparceled instances through CREATOR.
     */
    protected RechargeGood(Parcel in) {
        this.id = in.readLong();
        this.iapGoodId = in.readString();
        this.platform = in.readInt();
        this.title = in.readString();
        this.discount = in.readLong();
        this.markPrice = in.readLong();
        this.realPrice = in.readLong();
        this.rechargeValue = in.readLong();
        this.commonRechargeTitle = in.readString();
        this.sequence = in.readLong();
        this.desc = in.readString();
        this.kBImageUrl = in.readString();
        this.presentKb = in.readLong();
        this.percentImageUrl = in.readString();
        this.icon = in.readString();
        this.banner = in.readString();
        this.saleTips = in.readString();
        this.saleText = in.readString();
        this.selected = in.readInt();
        this.activityStatus = in.readInt();
        this.upRenewId = in.readLong();
        this.commonRechargeDesc = in.readString();
        this.continueRechargeTitle = in.readString();
        this.continueRechargeDesc = in.readString();
    }

    /**
     * Recharge passes this creator to createTypedArrayList to rebuild its goods list from a
     * Parcel.
     */
    public static final Parcelable.Creator<RechargeGood> CREATOR = new Parcelable.Creator<RechargeGood>() {
        @Override
        public RechargeGood createFromParcel(Parcel source) {
            return new RechargeGood(source);
        }

        @Override
        public RechargeGood[] newArray(int size) {
            return new RechargeGood[size];
        }
    };
}

/*
 * Carries the title, link and image for a share, read by Gson from the title, url and image keys
 * and passed between Android components as a Parcelable. It can also be built directly with all
 * three values. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.fenvidor.comic.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReviewShareInfo extends BaseModel implements Parcelable {

    @SerializedName("title")
    private String shareTitle;

    @SerializedName("url")
    private String shareUrl;

    @SerializedName("image")
    private String shareImage;

    /**
     * Takes the values in title, url, image order, the same order used when parceling. The values
     * are not checked, so any of them may be null.
     */
    public ReviewShareInfo(String shareTitle, String shareUrl, String shareImage) {
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
        this.shareImage = shareImage;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareImage() {
        return shareImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes three strings in a fixed order that the Parcel constructor repeats. Because all
        // three share one type, swapping two lines here would silently swap those values on the
        // reading side.
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareImage);
    }

    protected ReviewShareInfo(Parcel in) {
        this.shareTitle = in.readString();
        this.shareUrl = in.readString();
        this.shareImage = in.readString();
    }

    /**
     * Android finds this by name when unparceling. It builds instances through the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<ReviewShareInfo> CREATOR = new Parcelable.Creator<ReviewShareInfo>() {
        @Override
        public ReviewShareInfo createFromParcel(Parcel source) {
            return new ReviewShareInfo(source);
        }

        @Override
        public ReviewShareInfo[] newArray(int size) {
            return new ReviewShareInfo[size];
        }
    };
}

/*
 * Describes share content (platform code, title, description, picture, url) that Gson fills and
 * that is Parcelable so it can be passed between components. All fields are public. writeToParcel
 * and the Parcel constructor handle them in the same fixed order.
 */
package com.fenvidor.comic.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CustomizeShare implements Parcelable {
    @SerializedName("share_platform")
    public int sharePlatform;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("picture")
    public String picture;
    @SerializedName("url")
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sharePlatform);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.picture);
        dest.writeString(this.url);
    }

    public CustomizeShare() {
    }

    /**
     * Must mirror writeToParcel: the int first, then title, description, picture and url. Any
     * mismatch corrupts every later field.
     */
    protected CustomizeShare(Parcel in) {
        this.sharePlatform = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.picture = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<CustomizeShare> CREATOR = new Parcelable.Creator<CustomizeShare>() {
        @Override
        public CustomizeShare createFromParcel(Parcel source) {
            return new CustomizeShare(source);
        }

        @Override
        public CustomizeShare[] newArray(int size) {
            return new CustomizeShare[size];
        }
    };

    public static final int PLAT_WECHAT = 1;
    public static final int PLAT_WECHAT_FRIENDS = 2;
    public static final int PLAT_QQ = 3;
    public static final int PLAT_QZONE = 4;
    public static final int PLAT_WEICO = 5;

}

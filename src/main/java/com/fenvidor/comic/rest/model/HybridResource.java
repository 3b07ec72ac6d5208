/*
 * Describes a resource package by version, package code and update URL. Gson fills it from JSON,
 * and it is Parcelable for passing between components. It extends BaseModel, but only its own
 * three fields go into a Parcel.
 */
package com.fenvidor.comic.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HybridResource extends BaseModel implements Parcelable {
    /**
     * Stays 0 when the JSON has no version key.
     */
    @SerializedName("version")
    private int version;
    @SerializedName("package_code")
    private String packageCode;
    @SerializedName("package_update_url")
    private String packageUpdateUrl;

    public HybridResource() {
    }

    /**
     * Reads version, packageCode and packageUpdateUrl in the order writeToParcel writes them.
     * BaseModel's internalCode and internalMessage are not parceled, so a copy rebuilt from a
     * Parcel has code 0 and isSuccessful returns false.
     */
    protected HybridResource(Parcel in) {
        version = in.readInt();
        packageCode = in.readString();
        packageUpdateUrl = in.readString();
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public String getPackageUpdateUrl() {
        return packageUpdateUrl;
    }

    public void setPackageUpdateUrl(String packageUpdateUrl) {
        this.packageUpdateUrl = packageUpdateUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeString(packageCode);
        dest.writeString(packageUpdateUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HybridResource> CREATOR = new Creator<HybridResource>() {
        @Override
        public HybridResource createFromParcel(Parcel in) {
            return new HybridResource(in);
        }

        @Override
        public HybridResource[] newArray(int size) {
            return new HybridResource[size];
        }
    };
}

/*
 * Pairs a scheme string with a package name and is Parcelable, so DSSchemeUrlConfig can carry a
 * list of them through a Parcel. canHandleScheme is the lookup test.
 */
package com.fenvidor.comic.rest.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DSSchemeUrl implements Parcelable {

    private String scheme;
    private String pkgname;

    protected DSSchemeUrl(Parcel in) {
        scheme = in.readString();
        pkgname = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scheme);
        dest.writeString(pkgname);
    }

    public static final Creator<DSSchemeUrl> CREATOR = new Creator<DSSchemeUrl>() {
        @Override
        public DSSchemeUrl createFromParcel(Parcel in) {
            return new DSSchemeUrl(in);
        }

        @Override
        public DSSchemeUrl[] newArray(int size) {
            return new DSSchemeUrl[size];
        }
    };

    public String getPkgname() {
        return pkgname;
    }

    public boolean canHandleScheme(String schemeUrl) {
        if (!TextUtils.isEmpty(schemeUrl)
                && !TextUtils.isEmpty(scheme)) {
            return scheme.contains(schemeUrl);
        }
        return false;
    }
}

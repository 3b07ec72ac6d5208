/*
 * Wraps a list of DSSchemeUrl entries and moves it through a Parcel as a typed list, using
 * DSSchemeUrl.CREATOR to rebuild each element.
 */
package com.fenvidor.comic.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DSSchemeUrlConfig implements Parcelable {

    private List<DSSchemeUrl> schemeUrls;

    protected DSSchemeUrlConfig(Parcel in) {
        // createTypedArrayList pairs with writeTypedList, so a null list that was written is read
        // back as null.
        schemeUrls = in.createTypedArrayList(DSSchemeUrl.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(schemeUrls);
    }

    public static final Creator<DSSchemeUrlConfig> CREATOR = new Creator<DSSchemeUrlConfig>() {
        @Override
        public DSSchemeUrlConfig createFromParcel(Parcel in) {
            return new DSSchemeUrlConfig(in);
        }

        @Override
        public DSSchemeUrlConfig[] newArray(int size) {
            return new DSSchemeUrlConfig[size];
        }
    };

    /**
     * Returns the held list itself, so changes made by a caller affect this config.
     */
    public List<DSSchemeUrl> getSchemeUrls() {
        return schemeUrls;
    }
}

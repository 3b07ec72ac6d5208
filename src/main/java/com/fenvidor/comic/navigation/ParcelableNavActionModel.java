/*
 * Concrete Parcelable form of the navigation model. CREATOR rebuilds instances through the
 * inherited Parcel constructor, and writeToParcel delegates to the base class, so both directions
 * share one field order.
 */
package com.fenvidor.comic.navigation;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableNavActionModel extends AbstractNavActionModel implements Parcelable {

    public ParcelableNavActionModel(Parcel src) {
        super(src);
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {

        // Zero flags: no file descriptors are contained.
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel instances; newArray returns
     * an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<ParcelableNavActionModel> CREATOR = new Parcelable.Creator<ParcelableNavActionModel>() {
        @Override
        public ParcelableNavActionModel createFromParcel (Parcel source) {
            return new ParcelableNavActionModel(source);
        }

        @Override
        public ParcelableNavActionModel[] newArray (int size) {
            return new ParcelableNavActionModel[size];
        }
    };

}

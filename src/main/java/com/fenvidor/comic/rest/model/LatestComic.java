/*
 * Parcelable model of a chapter id and title, so it can travel in Intents and Bundles.
 */
package com.fenvidor.comic.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The newest chapter of a topic.
 */
public class LatestComic implements Parcelable {

    private long id;
    private String title;

    /**
     * Reads id and then title, the order in which writeToParcel writes them; changing one order
     * without the other scrambles the fields.
     */
    protected LatestComic(Parcel in) {
        id = in.readLong();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<LatestComic> CREATOR = new Creator<LatestComic>() {
        @Override
        public LatestComic createFromParcel(Parcel in) {
            return new LatestComic(in);
        }

        @Override
        public LatestComic[] newArray(int size) {
            return new LatestComic[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

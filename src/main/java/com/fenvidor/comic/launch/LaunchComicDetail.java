/*
 * Carries the arguments for the comic detail screen: a comic id, a referrer, a tab and a mode,
 * built through fromId and the chained setters. It is sent as the intent extra that
 * LaunchParam.fromIntent reads back. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so a new field must be added at the same position in both.
 */
package com.fenvidor.comic.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvidor.comic.features.comic.detail.ComicDetailActivity;

public class LaunchComicDetail extends LaunchParam implements Parcelable {

    public static final Creator<LaunchComicDetail> CREATOR = new Creator<LaunchComicDetail>() {
        @Override
        public LaunchComicDetail createFromParcel(Parcel source) {
            return new LaunchComicDetail(source);
        }

        @Override
        public LaunchComicDetail[] newArray(int size) {
            return new LaunchComicDetail[size];
        }
    };
    private String referrer;
    /**
     * -1 marks an unset id. isValid accepts only positive ids, so both -1 and 0 fail.
     */
    private long comicId = -1;
    private long sourceId = -1;
    private boolean enabled;
    private int type;
    private Uri coverUri;
    /**
     * Defaults to 0, which isTabZero reports. isExtended holds for tabs 1, 2 and 3, so a tab of 4
     * counts as neither zero nor extended.
     */
    private int tab;
    private int mode;

    private LaunchComicDetail() {
    }

    /**
     * The order is comicId, sourceId, referrer, enabled as one byte, type, coverUri, tab, mode.
     * Uri's class loader is passed so the parcelled Uri can be rebuilt.
     */
    protected LaunchComicDetail(Parcel in) {
        this.comicId = in.readLong();
        this.sourceId = in.readLong();
        this.referrer = in.readString();
        this.enabled = in.readByte() != 0;
        this.type = in.readInt();
        this.coverUri = in.readParcelable(Uri.class.getClassLoader());
        this.tab = in.readInt();
        this.mode = in.readInt();
    }

    public static LaunchComicDetail fromId(long id) {
        LaunchComicDetail param = new LaunchComicDetail();
        param.comicId = id;
        return param;
    }

    public LaunchComicDetail setReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getComicId() {
        return comicId;
    }

    public boolean isValid() {
        return comicId > 0;
    }

    public LaunchComicDetail setTab(int tab) {
        this.tab = tab;
        return this;
    }

    public boolean isTabThree() {
        return tab == 3;
    }

    public boolean isTabZero() {
        return tab == 0;
    }

    public boolean isTabOne() {
        return tab == 1;
    }

    public boolean isTabTwo() {
        return tab == 2;
    }

    public boolean isExtended() {
        return isTabOne() || isTabTwo() || isTabThree();
    }

    public LaunchComicDetail setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public boolean isModeOne() {
        return mode == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.comicId);
        dest.writeLong(this.sourceId);
        dest.writeString(this.referrer);
        // A boolean goes out as a byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeParcelable(this.coverUri, flags);
        dest.writeInt(this.tab);
        dest.writeInt(this.mode);
    }

    public void launch(Context context) {
        Intent intent = new Intent(context, ComicDetailActivity.class);
        // Non-Activity contexts need a new task to start an activity. No transition is overridden
        // here.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(_EXTRA_PARAM_, this);
        context.startActivity(intent);

    }
}

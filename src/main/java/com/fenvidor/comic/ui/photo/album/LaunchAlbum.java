/*
 * Carries the options for opening the album picker: crop settings exposed through ICrop, selection
 * limits and an allowed-extension list, all set through chainable setters. launch hands the object
 * to AlbumActivity, and it travels as a Parcelable, so its constructor reads the fields in exactly
 * the order writeToParcel writes them.
 */
package com.fenvidor.comic.ui.photo.album;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fenvidor.comic.launch.LaunchParam;
import com.fenvidor.comic.ui.photo.ICrop;

import java.util.ArrayList;
import java.util.List;

public class LaunchAlbum extends LaunchParam implements Parcelable, ICrop {
    public static final Parcelable.Creator<LaunchAlbum> CREATOR = new Parcelable.Creator<LaunchAlbum>() {
        @Override
        public LaunchAlbum createFromParcel(Parcel source) {
            return new LaunchAlbum(source);
        }

        @Override
        public LaunchAlbum[] newArray(int size) {
            return new LaunchAlbum[size];
        }
    };

    // ICrop 参数
    private boolean crop;
    /**
     * Defaults give a square 1:1 crop producing a 500 by 500 output.
     */
    private int aspectX = 1;
    private int aspectY = 1;
    private int outputWidth = 500;
    private int outputHeight = 500;

    // 时间限制，大小限制，后缀限制
    public int maxCount = 1;
    public boolean multiSelect;
    public long minSize;
    public long maxSize;
    public long timeLimit;
    public List<String> extensions = new ArrayList<String>();

    public LaunchAlbum() {
    }

    /**
     * Reads must mirror writeToParcel's order and types; a field added in one place but not the
     * other shifts every later value to the wrong offset.
     */
    protected LaunchAlbum(Parcel in) {
        this.crop = in.readByte() != 0;
        this.aspectX = in.readInt();
        this.aspectY = in.readInt();
        this.outputWidth = in.readInt();
        this.outputHeight = in.readInt();
        this.multiSelect = in.readByte() != 0;
        this.maxCount = in.readInt();
        this.minSize = in.readLong();
        this.maxSize = in.readLong();
        this.timeLimit = in.readLong();
        this.extensions = in.createStringArrayList();
    }

    public LaunchAlbum setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public LaunchAlbum setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public LaunchAlbum setMinSize(long minSize) {
        this.minSize = minSize;
        return this;
    }

    public LaunchAlbum setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public LaunchAlbum setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
        return this;
    }

    public LaunchAlbum setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    @Override
    public boolean isFixedAspect() {
        // The crop flag is what this reports, so enabling crop is what fixes the aspect ratio.
        return this.crop;
    }

    public LaunchAlbum setAspectX(int aspectX) {
        this.aspectX = aspectX;
        return this;
    }

    @Override
    public int getAspectX() {
        return this.aspectX;
    }

    public LaunchAlbum setAspectY(int aspectY) {
        this.aspectY = aspectY;
        return this;
    }

    @Override
    public int getAspectY() {
        return this.aspectY;
    }

    public LaunchAlbum setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
        return this;
    }

    @Override
    public int getOutputWidth() {
        return this.outputWidth;
    }

    public LaunchAlbum setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
        return this;
    }

    @Override
    public int getOutputHeight() {
        return this.outputHeight;
    }

    /**
     * 添加要过滤的格式
     */
    public LaunchAlbum addExtension(String ext) {
        // Normalises to a lower-case suffix with its dot: "JPG" becomes ".jpg", "photo.PNG"
        // becomes ".png", and ".gif" stays as is because its dot is at index 0. Empty input and
        // duplicates add nothing.
        if (!TextUtils.isEmpty(ext)) {
            ext = ext.toLowerCase();
            int indexOf = ext.lastIndexOf(".");
            if (indexOf < 0) {
                ext = "." + ext;
            } else {
                if (indexOf > 0) {
                    ext = ext.substring(indexOf);
                }
            }
            if (!extensions.contains(ext)) {
                extensions.add(ext);
            }
        }
        return this;
    }

    public boolean matchesExtension(String ext) {
        boolean matches = true;
        // With no extensions configured, or an empty argument, everything matches; otherwise the
        // argument is normalised like addExtension, so "cover.JPEG" is checked as ".jpeg".
        if (!TextUtils.isEmpty(ext) && extensions != null && !extensions.isEmpty()) {
            ext = ext.toLowerCase();
            int indexOf = ext.lastIndexOf(".");
            if (indexOf < 0) {
                ext = "." + ext;
            } else {
                if (indexOf > 0) {
                    ext = ext.substring(indexOf);
                }
            }
            matches = extensions.contains(ext);
        }
        return matches;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(crop ? (byte) 1 : (byte) 0);
        dest.writeInt(this.aspectX);
        dest.writeInt(this.aspectY);
        dest.writeInt(this.outputWidth);
        dest.writeInt(this.outputHeight);
        dest.writeByte(multiSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxCount);
        dest.writeLong(this.minSize);
        dest.writeLong(this.maxSize);
        dest.writeLong(this.timeLimit);
        dest.writeStringList(this.extensions);
    }


    public static LaunchAlbum newInstance() {
        return new LaunchAlbum();
    }

    public void launch(Context context) {
        // Only an Activity can start the picker for a result; any other context makes this a
        // no-op. A fresh empty image list is passed along.
        if (context instanceof Activity) {
            AlbumActivity.start((Activity) context, this, new ArrayList<ImageInfo>());
        }
    }
}

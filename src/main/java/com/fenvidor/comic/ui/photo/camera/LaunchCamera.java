/*
 * Holds the options for a camera capture: whether to crop, the crop aspect ratio and the output
 * size, exposed to the crop step through ICrop. Instances come only from newInstance, are set up
 * with chainable setters and are sent to CameraActivity as a Parcelable by launch.
 */
package com.fenvidor.comic.ui.photo.camera;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvidor.comic.launch.LaunchParam;
import com.fenvidor.comic.ui.photo.ICrop;

public class LaunchCamera extends LaunchParam implements Parcelable, ICrop {
    public static final Parcelable.Creator<LaunchCamera> CREATOR = new Parcelable.Creator<LaunchCamera>() {
        @Override
        public LaunchCamera createFromParcel(Parcel source) {
            return new LaunchCamera(source);
        }

        @Override
        public LaunchCamera[] newArray(int size) {
            return new LaunchCamera[size];
        }
    };
    // ICrop参数
    private boolean crop;
    private String outputPath;
    /**
     * Defaults request a square 1:1 crop producing 500 by 500 pixels.
     */
    private int aspectX = 1;
    private int aspectY = 1;
    private int outputWidth = 500;
    private int outputHeight = 500;

    private LaunchCamera() {
    }

    /**
     * Fields are read in the same order and types writeToParcel writes them, so any change must be
     * made in both places.
     */
    protected LaunchCamera(Parcel in) {
        this.crop = in.readByte() != 0;
        this.outputPath = in.readString();
        this.aspectX = in.readInt();
        this.aspectY = in.readInt();
        this.outputWidth = in.readInt();
        this.outputHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(crop ? (byte) 1 : (byte) 0);
        dest.writeString(this.outputPath);
        dest.writeInt(this.aspectX);
        dest.writeInt(this.aspectY);
        dest.writeInt(this.outputWidth);
        dest.writeInt(this.outputHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static LaunchCamera newInstance() {
        return new LaunchCamera();
    }

    public LaunchCamera setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    @Override
    public boolean isFixedAspect() {
        return this.crop;
    }

    public LaunchCamera setAspectX(int aspectX) {
        this.aspectX = aspectX;
        return this;
    }

    @Override
    public int getAspectX() {
        return this.aspectX;
    }

    public LaunchCamera setAspectY(int aspectY) {
        this.aspectY = aspectY;
        return this;
    }

    @Override
    public int getAspectY() {
        return this.aspectY;
    }

    public LaunchCamera setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
        return this;
    }

    @Override
    public int getOutputWidth() {
        return this.outputWidth;
    }

    public LaunchCamera setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
        return this;
    }

    @Override
    public int getOutputHeight() {
        return this.outputHeight;
    }

    public void launch(Context context) {
        // A non-Activity context cannot receive the result, so nothing is launched for it.
        if (context instanceof Activity) {
            CameraActivity.start((Activity) context, this);
        }
    }
}

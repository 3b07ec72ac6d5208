/*
 * Opens the user coin screen from any Context and lets the launch request travel inside Intents or
 * Bundles as a Parcelable. It carries no fields, so parceling writes and reads nothing and every
 * instance behaves the same.
 */
package com.fenvidor.comic.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvidor.comic.features.comic.pay.UserCoinActivity;
import com.fenvidor.comic.ui.animation.ActivityAnimation;

public class LaunchUserCoin extends LaunchParam implements Parcelable {


    public static LaunchUserCoin create() {
        return new LaunchUserCoin();
    }

    private LaunchUserCoin() {
    }

    public void launch(Context context) {
        Intent intent = new Intent(context, UserCoinActivity.class);
        // Starting an activity from a non-Activity context, such as the application or a service,
        // requires FLAG_ACTIVITY_NEW_TASK, so the flag is set only in that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The fade transition has to follow startActivity directly, and only an Activity can
        // override its pending transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(ActivityAnimation.FADE.enterAnim, ActivityAnimation.FADE.exitAnim);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<LaunchUserCoin> CREATOR = new Creator<LaunchUserCoin>() {
        @Override
        public LaunchUserCoin createFromParcel(Parcel source) {
            // Nothing was written, so nothing is read back; parseParcel just builds a fresh
            // instance.
            return parseParcel(source);
        }

        @Override
        public LaunchUserCoin[] newArray(int size) {
            return allocArray(size);
        }

        public LaunchUserCoin parseParcel(Parcel source) {
            return new LaunchUserCoin();
        }

        public LaunchUserCoin[] allocArray(int size) {
            return new LaunchUserCoin[size];
        }
    };

}

/*
 * Opens the sign-in screen, with a fade transition when launched from an Activity. It carries
 * nothing, so its parcel is empty and createFromParcel returns a fresh instance.
 */
package com.fenvidor.comic.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvidor.comic.features.sign.SignInActivity;
import com.fenvidor.comic.ui.animation.ActivityAnimation;

public class LaunchSignInActivity extends LaunchParam implements Parcelable {

    public static final Creator<LaunchSignInActivity> CREATOR = new Creator<LaunchSignInActivity>() {
        @Override
        public LaunchSignInActivity createFromParcel(Parcel source) {
            return new LaunchSignInActivity();
        }

        @Override
        public LaunchSignInActivity[] newArray(int size) {
            return new LaunchSignInActivity[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static LaunchSignInActivity obtain() {
        return new LaunchSignInActivity();
    }

    private LaunchSignInActivity() {
    }

    public void launch(Context context) {
        // The intent carries neither this object nor a new-task flag for non-Activity contexts.
        Intent intent = new Intent(context, SignInActivity.class);
        context.startActivity(intent);
        // The fade can only be overridden on an Activity, after startActivity.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            activity.overridePendingTransition(ActivityAnimation.FADE.enterAnim, ActivityAnimation.FADE.exitAnim);
        }
    }
}

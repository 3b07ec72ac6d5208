/*
 * Opens the user amount screen with a fade transition. It carries no data, so its parcel is empty
 * and createFromParcel just makes a new instance.
 */
package com.fenvidor.comic.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvidor.comic.features.comic.pay.UserAmountActivity;
import com.fenvidor.comic.ui.animation.ActivityAnimation;

public class LaunchAmount extends LaunchParam  implements Parcelable {

    public static final Creator<LaunchAmount> CREATOR = new Creator<LaunchAmount>() {
        @Override
        public LaunchAmount createFromParcel(Parcel source) {
            return new LaunchAmount();
        }

        @Override
        public LaunchAmount[] newArray(int size) {
            return new LaunchAmount[size];
        }
    };


    public void launch(Context context) {
        Intent intent = new Intent(context, UserAmountActivity.class);
        // Starting an activity from a non-Activity context, such as an application or service,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
        // The transition can only be overridden on an Activity, and it has to follow
        // startActivity.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            activity.overridePendingTransition(ActivityAnimation.FADE.enterAnim, ActivityAnimation.FADE.exitAnim);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching createFromParcel, which reads nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static LaunchAmount obtain() {
        return new LaunchAmount();
    }

    private LaunchAmount() {
    }
}

/*
 * Opens the search screen with a fade transition and carries a scope, which becomes 0 when
 * launched from an Activity and otherwise stays 1. The scope is the only parcelled field, and the
 * parcel constructor reads it back.
 */
package com.fenvidor.comic.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvidor.comic.features.search.SearchActivity;
import com.fenvidor.comic.ui.animation.ActivityAnimation;

public class LaunchSearchActivity extends LaunchParam implements Parcelable {
    /**
     * 1 is the default. launch sets 0 for Activity callers, and the change stays on this object,
     * so reusing the object keeps 0.
     */
    private int scope = 1;

    public static final Creator<LaunchSearchActivity> CREATOR = new Creator<LaunchSearchActivity>() {
        @Override
        public LaunchSearchActivity createFromParcel(Parcel source) {
            return new LaunchSearchActivity(source);
        }

        @Override
        public LaunchSearchActivity[] newArray(int size) {
            return new LaunchSearchActivity[size];
        }
    };

    protected LaunchSearchActivity(Parcel in) {
        this.scope = in.readInt();
    }

    public static LaunchSearchActivity obtain() {
        return new LaunchSearchActivity();
    }

    private LaunchSearchActivity() {
    }

    public void launch(Context context) {
        // The transition override is applied after startActivity here, and the scope change must
        // happen before the parameter is put into the intent to be carried along.
        if (context instanceof Activity) {
            scope = 0;
        }

        Intent intent = new Intent(context, SearchActivity.class);
        // The new-task flag is set for every caller, whether it is an Activity or not.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(_EXTRA_PARAM_, this);
        context.startActivity(intent);
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            activity.overridePendingTransition(ActivityAnimation.FADE.enterAnim, ActivityAnimation.FADE.exitAnim);
        }
    }

    /**
     * Returns a boxed Boolean that wraps a comparison, so it is never null here.
     */
    public Boolean isScopeAll() {
        return scope == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.scope);
    }
}

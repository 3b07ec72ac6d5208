/*
 * Carries a level number, a title and a subtitle to SecondLevelActivity as the intent extra.
 * normalizeLevel is a static mapping of raw level numbers and does not touch the stored level.
 */
package com.fenvidor.comic.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvidor.comic.ui.SecondLevelActivity;

public class LaunchSecondLevel extends LaunchParam implements Parcelable {
    public static final Creator<LaunchSecondLevel> CREATOR = new Creator<LaunchSecondLevel>() {
        @Override
        public LaunchSecondLevel createFromParcel(Parcel source) {
            return new LaunchSecondLevel(source);
        }

        @Override
        public LaunchSecondLevel[] newArray(int size) {
            return new LaunchSecondLevel[size];
        }
    };
    private String title;
    private String subtitle;
    /**
     * Stored as given to of(level). Nothing here normalizes it.
     */
    private int level;

    public static LaunchSecondLevel of(int level) {
        return new LaunchSecondLevel(level);
    }

    // Level 3 (daily updates) maps to 2, level 6 (rank card) to 3; every other level maps to 1.
    public static int normalizeLevel(int level) {
        // Any level outside the two cases, including 0 or a negative one, keeps this starting
        // value of 1.
        int result = 1;
        switch (level) {
            case 3:
                result = 2;
                break;
            case 6:
                result = 3;
                break;
            default:
                break;
        }
        return result;
    }

    private LaunchSecondLevel(int level) {
        this.level = level;
    }

    public LaunchSecondLevel setTitle(String title) {
        this.title = title;
        return this;
    }

    public LaunchSecondLevel setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public int getLevel() {
        return level;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void launch(Context context) {
        // Unlike most of the other launchers, no new-task flag or transition is set, whatever the
        // context.
        Intent intent = new Intent(context, SecondLevelActivity.class);
        intent.putExtra(_EXTRA_PARAM_, this);
        context.startActivity(intent);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.level);
        dest.writeString(this.subtitle);
    }

    protected LaunchSecondLevel(Parcel in) {
        this.title = in.readString();
        this.level = in.readInt();
        this.subtitle = in.readString();
    }
}

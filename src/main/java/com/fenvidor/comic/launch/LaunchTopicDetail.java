/*
 * Carries a topic id and an optional keyword to TopicDetailActivity. of(topicId) builds it and
 * setKeyword chains on it, and the pair is parcelled as the intent extra that
 * LaunchParam.fromIntent reads.
 */
package com.fenvidor.comic.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenvidor.comic.features.topic.detail.TopicDetailActivity;

public class LaunchTopicDetail extends LaunchParam implements Parcelable {

    public static final Creator<LaunchTopicDetail> CREATOR = new Creator<LaunchTopicDetail>() {
        @Override
        public LaunchTopicDetail createFromParcel(Parcel source) {
            return new LaunchTopicDetail(source);
        }

        @Override
        public LaunchTopicDetail[] newArray(int size) {
            return new LaunchTopicDetail[size];
        }
    };
    private long topicId;
    /**
     * Stays null unless setKeyword is called. Parcel's writeString and readString carry null
     * through.
     */
    private String keyword;

    private LaunchTopicDetail(long id) {
        this.topicId = id;
    }

    /**
     * Reads topicId and then keyword, the order in which writeToParcel writes them.
     */
    protected LaunchTopicDetail(Parcel in) {
        this.topicId = in.readLong();
        this.keyword = in.readString();
    }


    public static LaunchTopicDetail of(long topicId) {
        return new LaunchTopicDetail(topicId);
    }

    public long getTopicId() {
        return topicId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LaunchTopicDetail setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.topicId);
        dest.writeString(this.keyword);
    }

    public void launch(Context context){
        Intent intent = new Intent(context, TopicDetailActivity.class);
        // Only non-Activity contexts get a new task. No transition is overridden.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(_EXTRA_PARAM_, this);
        context.startActivity(intent);
    }
}

/*
 * Reading-duration record on KKTrack that keeps typed fields and generic slots equal:
 * uploadId↔C21, duration↔C22, startTime↔C23, topicId↔C24, comicId↔C25, uid↔C1. Typed setters call
 * super directly, so the overrides below are not re-entered. The generic overrides copy incoming
 * values back into the typed fields, so setting either side updates both. duration, start_time,
 * topic_id and comic_id carry snake-case Gson names, while uploadId and uid are marked to be left
 * out of Gson.
 */
package com.fenvidor.comic.features.tracker.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KKComicReadDuration extends KKTrack {

    @Expose(deserialize = false, serialize = false)
    private long uploadId;
    @SerializedName("duration")
    private long duration;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("topic_id")
    private long topicId;
    @SerializedName("comic_id")
    private long comicId;
    @Expose(deserialize = false, serialize = false)
    private String uid;

    /**
     * Clears the inherited isSingle flag for every record of this type.
     */
    public KKComicReadDuration() {
        isSingle = false;
    }

    public long getUploadId() {
        return uploadId;
    }

    /**
     * Calls super.setC21 rather than setC21, because the field is already assigned and the
     * override would only assign it again. The other typed setters follow the same pattern.
     */
    public void setUploadId(long uploadId) {
        this.uploadId = uploadId;
        super.setC21(uploadId);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        super.setC22(duration);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        super.setC23(startTime);
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
        super.setC24(topicId);
    }

    public long getComicId() {
        return comicId;
    }

    public void setComicId(long comicId) {
        this.comicId = comicId;
        super.setC25(comicId);
    }
    /**
     * Lets code that fills the generic slots, such as when rebuilding a record, also populate the
     * typed getters.
     */
    @Override
    public void setC21(long c21Value) {
        super.setC21(c21Value);
        this.uploadId = c21Value;
    }

    @Override
    public void setC22(long c22Value) {
        super.setC22(c22Value);
        this.duration = c22Value;
    }

    @Override
    public void setC23(long c23Value) {
        super.setC23(c23Value);
        this.startTime = c23Value;
    }

    @Override
    public void setC24(long c24Value) {
        super.setC24(c24Value);
        this.topicId = c24Value;
    }

    @Override
    public void setC25(long c25Value) {
        super.setC25(c25Value);
        this.comicId = c25Value;
    }

    /**
     * uid shares C1 in both directions, like the numeric fields above.
     */
    @Override
    public void setC1(String c1Value) {
        super.setC1(c1Value);
        uid = c1Value;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
        super.setC1(uid);
    }

    /**
     * Also prints the inherited id, trackKey, isSingle and status, but not the C slots themselves.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("KKComicReadDuration{");
        sb.append("uploadId=").append(uploadId);
        sb.append(", id=").append(id);
        sb.append(", duration=").append(duration);
        sb.append(", startTime=").append(startTime);
        sb.append(", trackKey='").append(trackKey).append('\'');
        sb.append(", topicId=").append(topicId);
        sb.append(", isSingle=").append(isSingle);
        sb.append(", comicId=").append(comicId);
        sb.append(", uid='").append(uid).append('\'');
        sb.append(", status=").append(status);
        sb.append('}');
        return sb.toString();
    }
}

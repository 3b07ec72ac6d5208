/*
 * Envelope for one tracked event: user id, type, event key, properties model, original id, time
 * and project, which can be serialized to JSON through GsonUtil or passed through Android Parcels.
 * The parcel form writes and reads its fields in one fixed order and leaves properties out, so a
 * copy rebuilt from a parcel has properties null.
 */
package com.fenvidor.library.tracker.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvidor.library.tracker.EventType;
import com.fenvidor.library.tracker.util.GsonUtil;

public class EventModel implements Parcelable {

    // 用户标识
    public String distinct_id;
    //类型
    public String type;
    // 事件类
    public EventType event = EventType.Event;
    // 属性
    public BaseModel properties;

    public String original_id;
    public long time;
    public String project;

    private EventModel() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: distinct_id, original_id, time, type,
     * event ordinal, project.
     */
    protected EventModel(Parcel in) {
        this.distinct_id = in.readString();
        this.original_id = in.readString();
        this.time = in.readLong();
        this.type = in.readString();
        // Rebuilds the event from its ordinal, so reordering or inserting EventType constants
        // changes what already written parcels decode to.
        this.event = EventType.values()[in.readInt()];
        this.project = in.readString();
    }


    public static final Creator<EventModel> CREATOR = new Creator<EventModel>() {
        @Override
        public EventModel createFromParcel(Parcel source) {
            return new EventModel(source);
        }

        @Override
        public EventModel[] newArray(int size) {
            return new EventModel[size];
        }
    };

    public static EventModel newInstance() {
        EventModel eventModel = new EventModel();
        return eventModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.distinct_id);
        dest.writeString(this.original_id);
        dest.writeLong(this.time);
        dest.writeString(this.type);
        // event must be non-null here, or ordinal() throws.
        dest.writeInt(this.event.ordinal());
        dest.writeString(this.project);
    }

    public String toJSON() {
        return GsonUtil.toNormalJson(this);
    }

    protected EventType getType() {
        return event;
    }
}

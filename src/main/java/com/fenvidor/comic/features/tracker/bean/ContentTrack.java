/*
 * Envelope for one tracking event, with the payload held in properties. The constructor stamps the
 * creation time in milliseconds, picks the visitor id, and copies the AB test groups from
 * KKTrackAgent, so these reflect the moment of construction. The event name is kept beside them
 * but is marked to be left out of Gson serialization.
 */
package com.fenvidor.comic.features.tracker.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.tracker.manager.KKTrackAgent;

import java.util.List;

public class ContentTrack extends BaseModel {
    /**
     * time : 事件触发的时间, 13位unix时间戳
     */
    private long time;
    /**
     * properties : 事件属性
     */
    private Object properties;
    /**
     * distinct_id : 用户访客ID
     */
    @SerializedName("distinct_id")
    private String distinctId;
    /**
     * abtestSign : AB测试标示（用户当前所属的AB测试分组）
     */
    private List<String> abtestSign;

    @Expose(deserialize = false, serialize = false)
    private String event;

    public ContentTrack() {
        time = System.currentTimeMillis();
        // Uses the logged-in user's id string. It falls back to Client.identity when that string
        // is empty or parses to a negative number; for example, "-1" gives Client.identity.
        distinctId = KKAccountManager.getInstance().getCurrentUserIdString();
        if (TextUtils.isEmpty(distinctId) || Utility.parseLong(distinctId) < 0) {
            distinctId = Client.identity;
        }
        // Read once here; later changes are picked up only through setAbtestSign.
        abtestSign = KKTrackAgent.getInstance().getAbTestGroup();
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Object getProperties() {
        return properties;
    }

    public void setProperties(Object properties) {
        this.properties = properties;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void setDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }

    public List<String> getAbtestSign() {
        return abtestSign;
    }

    public void setAbtestSign(List<String> abtestSign) {
        this.abtestSign = abtestSign;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * Leaves out the event name.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("time=").append(time);
        sb.append(", properties=").append(properties);
        sb.append(", distinctId=").append(distinctId);
        sb.append(", abtestSign=").append(abtestSign);
        sb.append('}');
        return sb.toString();
    }
}

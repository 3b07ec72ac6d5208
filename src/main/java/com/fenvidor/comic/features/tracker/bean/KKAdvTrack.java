/*
 * Ad tracking record that mirrors advId into KKTrack's generic C1 slot and reqId into C2, in both
 * directions. Either the typed setters or the generic ones therefore leave both views equal. The
 * constants are track keys for ad events.
 */
package com.fenvidor.comic.features.tracker.bean;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.util.Utility;

public class KKAdvTrack extends KKTrack {

    public static final String TRACK_KEY_CLICK_ADVS = "click_advs";
    public static final String TRACK_KEY_SHOW_ADVS = "show_advs";
    public static final String TRACK_KEY_LANDING_ADVS = "landing_advs";
    public static final String TRACK_KEY_ZHIXING_ADVS_CLICK = "zhixing_advs_click";
    public static final String TRACK_KEY_ZHIXING_ADVS_SHOW = "zhixing_advs_show";


    /** adv_id : 广告id*/
    @SerializedName("adv_id")
    private long advId;
    /** req_id : 请求id*/
    @SerializedName("req_id")
    private String reqId;

    public long getAdvId() {
        return advId;
    }

    /**
     * setC1 resolves to this class's override, which re-parses the string back into advId; for
     * example, 42 becomes "42" and then 42 again.
     */
    public void setAdvId(long advId) {
        this.advId = advId;
        setC1(advId + "");
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
        setC2(reqId);
    }

    /**
     * The parsed value for a non-numeric string depends on Utility.parseLong.
     */
    @Override
    public void setC1(String c1Value) {
        super.setC1(c1Value);
        this.advId = Utility.parseLong(c1Value);
    }

    @Override
    public void setC2(String c2Value) {
        super.setC2(c2Value);
        this.reqId = c2Value;
    }
}

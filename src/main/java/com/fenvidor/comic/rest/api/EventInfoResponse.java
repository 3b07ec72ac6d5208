/*
 * Holds an activity's description and the user's assignment state as parsed from JSON, and
 * toShareAward condenses them into a ShareAward. EventInfo carries the activity id, name, fee, and
 * start and end times, while EventAssign carries an assign code, a fee and the remaining times.
 * Both nested classes are static, so they can be created without an enclosing response.
 */
package com.fenvidor.comic.rest.api;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.ShareAward;

public class EventInfoResponse extends BaseModel {
    @SerializedName("activity")
    private EventInfo eventInfo;
    @SerializedName("activity_assign")
    private EventAssign eventAssign;

    public EventInfo getEventInfo() {
        return eventInfo;
    }

    /**
     * Returns null when eventInfo is missing; otherwise it copies its id and title. The award flag
     * needs an EventAssign with remainTimes above 0: remainTimes 2 gives true, while 0 or a
     * missing EventAssign gives false.
     */
    public ShareAward toShareAward() {
        ShareAward award = null;
        if (eventInfo == null) return null;
        award = new ShareAward();
        award.setActivityId(eventInfo.getId());
        award.setTitle(eventInfo.getTitle());
        award.setAward(eventAssign != null && eventAssign.getRemainTimes() > 0);
        return award;
    }

    public void setEventInfo(EventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    public EventAssign getEventAssign() {
        return eventAssign;
    }

    public void setEventAssign(EventAssign eventAssign) {
        this.eventAssign = eventAssign;
    }

    public static class EventInfo {
        @SerializedName("id")
        private int id;
        /**
         * The JSON key activity_name is exposed under the name title.
         */
        @SerializedName("activity_name")
        private String title;
        @SerializedName("assign_fee")
        private int assignFee;
        /**
         * Start and end values are stored as received; nothing here checks whether the activity is
         * running.
         */
        @SerializedName("activity_started_at")
        private long activityStartedAt;
        @SerializedName("activity_ended_at")
        private long activityEndedAt;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getAssignFee() {
            return assignFee;
        }

        public void setAssignFee(int assignFee) {
            this.assignFee = assignFee;
        }

        public long getActivityStartedAt() {
            return activityStartedAt;
        }

        public void setActivityStartedAt(long activityStartedAt) {
            this.activityStartedAt = activityStartedAt;
        }

        public long getActivityEndedAt() {
            return activityEndedAt;
        }

        public void setActivityEndedAt(long activityEndedAt) {
            this.activityEndedAt = activityEndedAt;
        }
    }

    public static class EventAssign {
        @SerializedName("assign_code")
        private int assignCode;
        @SerializedName("assign_fee")
        private int assignFee;
        /**
         * The only EventAssign field this file reads, through toShareAward.
         */
        @SerializedName("remain_times")
        private int remainTimes;

        public int getAssignCode() {
            return assignCode;
        }

        public void setAssignCode(int assignCode) {
            this.assignCode = assignCode;
        }

        public int getAssignFee() {
            return assignFee;
        }

        public void setAssignFee(int assignFee) {
            this.assignFee = assignFee;
        }

        public int getRemainTimes() {
            return remainTimes;
        }

        public void setRemainTimes(int remainTimes) {
            this.remainTimes = remainTimes;
        }
    }
}

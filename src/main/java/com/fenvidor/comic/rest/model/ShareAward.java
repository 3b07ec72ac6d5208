package com.fenvidor.comic.rest.model;

/**
 * A share activity and whether sharing still earns its award.
 */
public class ShareAward {

    private int activityId;
    private String title;
    private boolean award;

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAward(boolean award) {
        this.award = award;
    }
}

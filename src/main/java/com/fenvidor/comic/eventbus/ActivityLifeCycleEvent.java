/*
 * Carries an activity name and an action set through chained calls; markFinished sets the action
 * to "finish", and only the activity name has a getter.
 */
package com.fenvidor.comic.eventbus;

public class ActivityLifeCycleEvent {
    private String action;
    private String activity;

    public static ActivityLifeCycleEvent create() {
        return new ActivityLifeCycleEvent();
    }

    public ActivityLifeCycleEvent markFinished() {
        this.action = "finish";
        return this;
    }

    public ActivityLifeCycleEvent setActivity(String activity) {
        this.activity = activity;
        return this;
    }

    public String getActivity() {
        return activity;
    }

}

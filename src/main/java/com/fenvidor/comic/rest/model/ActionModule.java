/*
 * Holds one feed module that Gson fills from JSON through the @SerializedName keys. It exposes the
 * IAction fields plus its own banner list, topic list and three day-bucketed topic lists. Setters
 * let callers build or change a module in code, and toString dumps the whole object as pretty JSON
 * through GsonUtils. The static formatActionUrl normalizes an action URL so a caller can append a
 * query parameter straight onto the result.
 */
package com.fenvidor.comic.rest.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.util.GsonUtils;

import java.util.List;

public class ActionModule implements IAction {
    @SerializedName("module_id")
    private long id = -1;
    @SerializedName("action_type")
    private int actionType;
    @SerializedName("item_type")
    private int itemType;
    @SerializedName("action_url")
    private String actionUrl;
    @SerializedName("title")
    private String title;
    @SerializedName("ai_recommend_type")
    private String aiRecommendType;

    @SerializedName("banners")
    private List<Banner> banners;

    @SerializedName("topics")
    private List<Topic> topics;

    @SerializedName("today_topics")
    private List<Topic> today;

    @SerializedName("yesterday_topics")
    private List<Topic> yesterday;

    @SerializedName("day_before_yesterday_topics")
    private List<Topic> dayBeforeYesterday;

    @Override
    public int getActionType() {
        return actionType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public String getActionUrl() {
        return actionUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAiRecommendType() {
        return aiRecommendType;
    }

    public void setAiRecommentType(String aiRecommendType) {
        this.aiRecommendType = aiRecommendType;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public List<Topic> getToday() {
        return today;
    }

    public void setToday(List<Topic> today) {
        this.today = today;
    }

    public List<Topic> getYesterday() {
        return yesterday;
    }

    public void setYesterday(List<Topic> yesterday) {
        this.yesterday = yesterday;
    }

    public List<Topic> getDayBeforeYesterday() {
        return dayBeforeYesterday;
    }

    public void setDayBeforeYesterday(List<Topic> dayBeforeYesterday) {
        this.dayBeforeYesterday = dayBeforeYesterday;
    }

    /**
     * Returns "" instead of null, so callers can put the title into text or concatenate it without
     * a null check.
     */
    public String getTitleSafely() {
        return title == null ? "" : title;
    }

    @Override
    public String toString() {
        return GsonUtils.toPrettyJson(this);
    }

    /**
     * Strips one leading slash, then makes the string end where a new query parameter can follow.
     * Examples: "/a/b" becomes "a/b?", "a?x=1" becomes "a?x=1&", and "a?" and "a?x=1&" come back
     * unchanged. Null or empty input yields "".
     */
    public static String formatActionUrl(String actionUrl) {
        String formatActionUrl = "";
        if (TextUtils.isEmpty(actionUrl)) {
            return formatActionUrl;
        } else {
            // Only a single leading slash is removed, so "//a" becomes "/a?".
            if (actionUrl.startsWith("/")) {
                actionUrl = actionUrl.substring(1, actionUrl.length());
            }
            formatActionUrl = actionUrl;
            if (formatActionUrl.contains("?")) {
                // Only the last character is checked. A URL already ending in '?' or '&' is ready
                // for a parameter; anything else after a query string needs '&'.
                char c = actionUrl.charAt(actionUrl.length() - 1);
                if (c != '&' && c != '?') {
                    formatActionUrl += "&";
                }
            } else {
                formatActionUrl += "?";
            }
            return formatActionUrl;
        }
    }
}

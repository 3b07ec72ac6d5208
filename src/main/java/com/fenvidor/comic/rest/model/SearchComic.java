/*
 * Holds one comic search result parsed from JSON, with null-safe accessors layered over the raw
 * fields. Titles come back as an empty string instead of null. The latest, first and continue-read
 * comic ids come back as -1 when their nested info object is missing. The nested LatestComicInfo
 * type is reused for all three of those entries. The two @Expose fields carry no @SerializedName
 * key and are filled through their setters.
 */
package com.fenvidor.comic.rest.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.util.Utility;

import java.util.List;

public class SearchComic {

    /**
     * Returns "" when latestComicInfo is null or its title is null or empty; otherwise it returns
     * that title. Callers can display the result without a null check.
     */
    public String getLatestComicInfoTitle() {
        return latestComicInfo == null ? "" : !TextUtils.isEmpty(latestComicInfo.getTitle()) ? latestComicInfo.getTitle() : "";
    }

    public static class LatestComicInfo {
        @SerializedName("comic_id")
        private long comicId;
        private String title;

        public long getComicId() {
            return comicId;
        }

        public void setComicId(long comicId) {
            this.comicId = comicId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    @SerializedName("topic_id")
    private int topicId;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    private String title;
    private String description;

    /**
     * Turns a null or empty title into "", so this getter never returns null even though the field
     * can hold null.
     */
    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @SerializedName("vertical_image_url")
    private String verticalImageUrl;

    public String getVerticalImageUrl() {
        return verticalImageUrl;
    }

    public void setVerticalImageUrl(String verticalImageUrl) {
        this.verticalImageUrl = verticalImageUrl;
    }

    @SerializedName("author_info")
    private String authorInfo;

    public String getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(String authorInfo) {
        this.authorInfo = authorInfo;
    }

    private List<String> tags;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @SerializedName("latest_comic_info")
    private LatestComicInfo latestComicInfo;

    public LatestComicInfo getLatestComicInfo() {
        return latestComicInfo;
    }

    /**
     * Returns -1 as the no-comic marker when latestComicInfo is null. A present object with no
     * comic_id key gives 0 instead, so callers should not treat 0 as missing.
     */
    public long getLatestComicId() {
        return latestComicInfo == null ? -1 : latestComicInfo.getComicId();
    }

    public void setLatestComicInfo(LatestComicInfo latestComicInfo) {
        this.latestComicInfo = latestComicInfo;
    }

    /**
     * Delegates to Utility.join with a single space as the separator, passing the tag list as
     * stored.
     */
    public String getTagsString() {
        return Utility.join(tags, " ");
    }

    @SerializedName("first_comic_info")
    private LatestComicInfo firstComicInfo;

    /**
     * Applies the same -1 rule as getLatestComicId to the first_comic_info entry.
     */
    public long getFirstComicId() {
        return firstComicInfo == null ? -1 : firstComicInfo.getComicId();
    }

    /**
     * Applies the same empty-string rule as getLatestComicInfoTitle to the first comic's title.
     */
    public String getFirstComicInfoTitle() {
        return firstComicInfo == null ? "" : !TextUtils.isEmpty(firstComicInfo.getTitle()) ? firstComicInfo.getTitle() : "";
    }

    @Expose
    private boolean showContinueReadButton;

    public boolean isShowContinueReadButton() {
        return showContinueReadButton;
    }

    public void setShowContinueReadButton(boolean continueReadButton) {
        showContinueReadButton = continueReadButton;
    }

    @Expose
    private LatestComicInfo continueReadComicInfo;

    public void setContinueReadComicInfo(LatestComicInfo continueReadComicInfo) {
        this.continueReadComicInfo = continueReadComicInfo;
    }

    public LatestComicInfo getContinueReadComicInfo() {
        return continueReadComicInfo;
    }

    /**
     * Applies the same -1 rule to the continue-read entry, which is set through
     * setContinueReadComicInfo.
     */
    public long getContinueReadComicId() {
        return continueReadComicInfo == null ? -1 : continueReadComicInfo.getComicId();
    }
}

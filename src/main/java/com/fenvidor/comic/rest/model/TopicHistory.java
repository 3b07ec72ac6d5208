/*
 * Records a reading-history entry for one topic as an object with public fields; Gson fills status
 * and latest_comic_title from named keys. equals and hashCode both depend on topicId alone, so
 * sets and maps keep one entry per topic. completelyEquals also compares titles and comic ids.
 */
package com.fenvidor.comic.rest.model;

import com.google.gson.annotations.SerializedName;

public class TopicHistory {
    public static final int PUBLISH_STATUS_NORMAL = 0;
    public static final int PUBLISH_STATUS_COPYRIGHT = 1;
    public static final int PUBLISH_STATUS_LAW = 2;

    public long topicId;
    public String topicTitle;
    @SerializedName("status")
    public String status;
    public long comicId;
    public String comicTitle;
    /**
     * latest_comic_title
     * 漫画最新更新
     */
    @SerializedName("latest_comic_title")
    public String updateComicTitle;
    public long updateComicId;
    public String topicImageUrl;
    public boolean isShow = true;
    public boolean isFree = true;
    public boolean isComicFree = true;
    public boolean isUpdateComicTitle = true;
    public long accountId;
    public long readTime;
    public int comicImageCount;
    public int readPosition;
    public int readAtY;

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setUpdateComicTitle(String updateComicTitle) {
        this.updateComicTitle = updateComicTitle;
    }

    /**
     * Both titles on this side must be non-null, so two entries whose titles are both null are
     * never completely equal.
     */
    public boolean completelyEquals(Object o) {
        if (o instanceof TopicHistory) {
            TopicHistory topicHistory = (TopicHistory) o;
            return topicId == topicHistory.topicId && topicTitle != null
                    && topicTitle.equals(topicHistory.topicTitle) && comicId == topicHistory.comicId
                    && comicTitle != null && comicTitle.equals(topicHistory.comicTitle);
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TopicHistory) {
            return topicId == ((TopicHistory) o).topicId;
        }
        // An argument that is not a TopicHistory falls back to Object identity.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves. topicId 4294967297,
        // with high half 1 and low half 1, hashes to 0.
        return (int) (topicId ^ (topicId >>> 32));
    }

    public boolean isShelf() {
        // Returns true only for the status "pending"; a null status gives false.
        return "pending".equals(status);
    }
}

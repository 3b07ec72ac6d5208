/*
 * Holds a per-topic reading record that Gson maps from snake_case keys: topic and comic ids, a
 * read count and total count, and a read time. toString prints all five fields in a fixed
 * brace-delimited form.
 */
package com.fenvidor.comic.rest.model;

import com.google.gson.annotations.SerializedName;

public class ComicRead {
    @SerializedName("topic_id")
    private long topicId;

    @SerializedName("comic_id")
    private long comicId;

    @SerializedName("read_count")
    private int readCount;

    @SerializedName("total_count")
    private int totalCount;

    /**
     * Stored and printed exactly as received; this class does no conversion or unit handling on
     * it.
     */
    @SerializedName("read_time")
    private long readTime;

    public long getComicId() {
        return comicId;
    }

    public void setComicId(long comicId) {
        this.comicId = comicId;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    /**
     * Built by hand rather than through JSON, so the output has no quotes, for example {topicId=1,
     * comicId=2, readCount=3, totalCount=10, readTime=0}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("topicId=").append(topicId);
        sb.append(", comicId=").append(comicId);
        sb.append(", readCount=").append(readCount);
        sb.append(", totalCount=").append(totalCount);
        sb.append(", readTime=").append(readTime);
        sb.append('}');
        return sb.toString();
    }
}

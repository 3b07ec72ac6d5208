/*
 * Holds one comic's detail as parsed from JSON: neighbouring comic ids, the comic and its topic,
 * image and content lists, and read records. Accessors null-check comic and topic, using -1 for
 * missing ids and an empty string for a missing comic title, and the validity checks build on
 * those ids and the image count. A token set by refreshToken lets callers tell separately
 * refreshed responses apart, and hasRead lazily indexes readRecords by id.
 */
package com.fenvidor.comic.rest.api;

import android.support.v4.util.LongSparseArray;

import com.google.gson.annotations.SerializedName;
import com.fenvidor.comic.rest.model.BaseModel;
import com.fenvidor.comic.rest.model.Comic;
import com.fenvidor.comic.rest.model.ComicContent;
import com.fenvidor.comic.rest.model.ComicImage;
import com.fenvidor.comic.rest.model.ReadRecord;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.util.Utility;

import java.util.List;

public class ComicDetailResponse extends BaseModel {
    @SerializedName("previous_comic_id")
    private long previousComicId;//前一个漫画的id
    @SerializedName("next_comic_id")
    private long nextComicId;//下一个漫画的id
    @SerializedName("comic_basic_info")
    private Comic comic;
    @SerializedName("topic_basic_info")
    private Topic topic;
    @SerializedName("comic_image_list")
    private List<ComicImage> images;
    @SerializedName("comic_content")
    private List<ComicContent> contents;
    @SerializedName("read_record_list")
    private List<ReadRecord> readRecords;
    /**
     * Not annotated, and stays 0 until refreshToken is called.
     */
    private long token;
    /**
     * Lookup table that hasRead builds from readRecords; it is null until that method first runs.
     */
    private LongSparseArray<Boolean> array;

    public long getPreviousComicId() {
        return previousComicId;
    }

    public void setPreviousComicId(long previousComicId) {
        this.previousComicId = previousComicId;
    }

    public long getNextComicId() {
        return nextComicId;
    }

    public void setNextComicId(long nextComicId) {
        this.nextComicId = nextComicId;
    }

    public Comic getComic() {
        return comic;
    }

    public void setComic(Comic comic) {
        this.comic = comic;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public List<ComicImage> getImages() {
        return images;
    }

    public void setImages(List<ComicImage> images) {
        this.images = images;
    }

    public List<ComicContent> getContents() {
        return contents;
    }

    public void setContents(List<ComicContent> contents) {
        this.contents = contents;
    }

    public List<ReadRecord> getReadRecords() {
        return readRecords;
    }

    public void setReadRecords(List<ReadRecord> readRecords) {
        this.readRecords = readRecords;
    }

    public boolean isCanView() {
        return comic != null && comic.isCanView();
    }

    public long getTopicId() {
        return topic == null ? -1L : topic.getId();
    }

    public long getComicId() {
        return comic == null ? -1L : comic.getId();
    }

    public ComicImage getImage(int i) {
        return Utility.getOrNull(images, i);
    }

    public String getComicTitle() {
        if (comic == null) return "";
        String title = comic.getTitle();
        return title == null ? "" : title;
    }

    /**
     * Passes the topic title through without the null-to-empty mapping that getComicTitle applies.
     */
    public String getTopicTile() {
        return topic == null ? "" : topic.getTitle();
    }

    /**
     * For example, a viewable comic with topic id 12 and no images is invalid because
     * getImageCount() is 0; a missing topic gives id -1 and also fails.
     */
    public boolean isValid() {
        return isCanView() && getTopicId() > 0 && getImageCount() > 0;
    }

    /**
     * 是否可以埋点
     */
    public boolean canTrack() {
        return getImageCount() > 0 && getTopicId() > 0 && getComicId() > 0;
    }

    public boolean isScrollingComic() {
        return comic != null && comic.isScrollingComic();
    }

    public boolean isTraditionalComic() {
        return comic != null && comic.isTraditionalComic();
    }

    public int getImageCount() {
        return Utility.size(images);
    }


    public boolean isOwn() {
        // A missing topic counts as owned; otherwise the topic source must equal the fixed string
        // literal exactly.
        return topic == null ? true : "\u81ea\u6709".equals(topic.getSource());
    }

    public void refreshToken() {
        this.token = System.nanoTime();
    }

    /**
     * True for a null argument or a different token. Two responses that never called refreshToken
     * both hold 0 and compare as the same.
     */
    public boolean isDifferentToken(ComicDetailResponse other) {
        return other == null || other.token != token;
    }

    public boolean hasRead(long comicId) {
        // The table is filled only when it is null or empty, so once it holds entries, later
        // changes to readRecords are not seen. With no records it is rebuilt, still empty, on each
        // call.
        if (array == null || array.size() == 0) {
            if (array == null) {
                array = new LongSparseArray<>();
            }
            int len = Utility.size(readRecords);
            for (int i = 0; i < len; i++) {
                ReadRecord record = Utility.getOrNull(readRecords, i);
                if (record != null) {
                    array.put(record.getId(), record.isHasRead());
                }
            }
        }
        return Utility.isTrue(array.get(comicId));
    }

    @Override
    public String toString() {
        return toJSON();
    }


}

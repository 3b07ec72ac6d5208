package com.fenvidor.comic.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * A chapter of a topic, as the comic and topic detail endpoints send it.
 */
public class Comic {

    /** Page-by-page comic, which the reader may show in horizontal mode. */
    private static final int TYPE_TRADITIONAL = 1;
    /** Strip comic, read by scrolling down only. */
    private static final int TYPE_SCROLLING = 2;

    private long id;
    @SerializedName("topic_id")
    private long topicId;
    private String title;
    @SerializedName("can_view")
    private boolean canView;
    @SerializedName("is_free")
    private boolean free;
    @SerializedName("comic_type")
    private int comicType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCanView() {
        return canView;
    }

    public void setCanView(boolean canView) {
        this.canView = canView;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isTraditionalComic() {
        return comicType == TYPE_TRADITIONAL;
    }

    public boolean isScrollingComic() {
        return comicType == TYPE_SCROLLING;
    }

    /**
     * The comic type as the read tracking reports it; empty for an unknown type.
     */
    public String getTypeName() {
        return isTraditionalComic() ? "traditional" : isScrollingComic() ? "scrolling" : "";
    }
}

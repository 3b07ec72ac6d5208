/*
 * Builds one content click or impression record through chained setters, then sends it.
 * trackItemClk and cacheItemImp both check the record with isValid, overwrite the page fields from
 * TrackRouterManger, and pass the object itself to KKContentTracker. trackItemClk reports it as a
 * click, and cacheItemImp saves it as an impression.
 */
package com.fenvidor.comic.features.tracker.bean;

import com.fenvidor.comic.features.tracker.KKContentTracker;
import com.fenvidor.comic.features.tracker.TrackRouterManger;

public class ContentEvent {
    public String CurPage;
    public String PrePage;
    public String ItemName;
    public String ItemType;
    public int ItemPos;
    public int InItemPos;
    public long TopicID;
    /**
     * TopicName and ComicName start as empty strings rather than null, so a record sent without
     * them carries "".
     */
    public String TopicName = "";
    public long ComicID;
    public String ComicName = "";

    public ContentEvent(String itemType) {
        ItemType = itemType;
    }

    /**
     * Any page set here or through prePage is replaced by setValues when the record is tracked or
     * cached.
     */
    public ContentEvent curPage(String curPage) {
        CurPage = curPage;
        return this;
    }

    public ContentEvent prePage(String prePage) {
        PrePage = prePage;
        return this;
    }

    public ContentEvent itemName(String itemName) {
        ItemName = itemName;
        return this;
    }

    public ContentEvent itemPos(int itemPos) {
        ItemPos = itemPos;
        return this;
    }

    public ContentEvent itemType(String itemType) {
        ItemType = itemType;
        return this;
    }

    public ContentEvent inItemPos(int inItemPos) {
        InItemPos = inItemPos;
        return this;
    }

    public ContentEvent topicId(long topicId) {
        TopicID = topicId;
        return this;
    }

    public ContentEvent topicName(String topicName) {
        TopicName = topicName;
        return this;
    }

    public ContentEvent comicId(long comicId) {
        ComicID = comicId;
        return this;
    }

    public ContentEvent comicName(String comicName) {
        ComicName = comicName;
        return this;
    }

    /**
     * Runs only after isValid passes, immediately before hand-off, so CurPage and PrePage reflect
     * the router at send time, not at build time.
     */
    private void setValues() {
        CurPage = TrackRouterManger.getInstance().getCurrentPage();
        PrePage = TrackRouterManger.getInstance().getLastPage();
    }

    /**
     * A record that fails isValid is dropped silently, with no report and no exception.
     */
    public void trackItemClk() {
        if (isValid()) {
            setValues();
            KKContentTracker.reportItemClick(this);
        }
    }

    public void cacheItemImp() {
        if (isValid()) {
            setValues();
            KKContentTracker.saveItemImpression(this);
        }
    }

    /**
     * ItemType must be non-null. "专题" additionally needs TopicID > 0, and "漫画" needs ComicID > 0;
     * any other type passes with no id check. For example, ItemType "漫画" with ComicID 0 returns
     * false.
     */
    private boolean isValid() {
        if (ItemType != null) {
            switch (ItemType) {
                case "专题":
                    if (TopicID <= 0) return false;
                    break;
                case "漫画":
                    if (ComicID <= 0) return false;
                    break;
            }
            return true;
        }
        return false;
    }
}

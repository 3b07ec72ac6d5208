/*
 * Fills a ReadComicTrack event with the current topic, comic, reading progress, zoom flag and pay
 * state, and times reading through KKTrackAgent. start begins the ReadComic timer. finishTrack and
 * restartTrack fill the event and send it, and only when track(false) returns true do they stop
 * the timer and drop the event; restartTrack then starts a fresh timer.
 */
package com.fenvidor.comic.features.comic.controller;

import com.fenvidor.comic.features.comic.detail.ComicDetailActivity;
import com.fenvidor.comic.features.tracker.bean.ReadComicTrack;
import com.fenvidor.comic.rest.model.Comic;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.tracker.EventType;
import com.fenvidor.library.tracker.manager.KKTrackAgent;

/**
 * 阅读漫画埋点
 */
public class ComicTrackController {

    private ComicDetailActivity activity;
    private ReadComicTrack readComicTrack;

    public ComicTrackController(ComicDetailActivity activity) {
        this.activity = activity;
    }

    private ReadComicTrack getTrack() {
        // Created lazily and cleared in endTrackTime, so each sent event is followed by a new
        // object.
        if (readComicTrack == null) {
            readComicTrack = ReadComicTrack.create();
        }
        return readComicTrack;
    }

    void start() {
        beginTrackTime();
    }

    private void beginTrackTime() {
        KKTrackAgent.getInstance().beginTrackTime(EventType.ReadComic);
    }

    private void endTrackTime() {
        KKTrackAgent.getInstance().endTrackTime(EventType.ReadComic);
        readComicTrack = null;
    }

    void finishTrack() {
        fillTrackData();
        if (getTrack().track(false)) {
            endTrackTime();
        }
    }

    void restartTrack() {
        fillTrackData();
        if (getTrack().track(false)) {
            endTrackTime();
            beginTrackTime();
        }
    }

    private void fillTrackData() {
        if (activity.comicController.response == null
                || !activity.comicController.response.canTrack()) {
            return;
        }
        Topic topic = activity.comicController.response.getTopic();
        if (topic == null) {
            return;
        }
        Comic comic = activity.comicController.response.getComic();
        if (comic == null) {
            return;
        }
        int position = activity.comicController.position;
        int pageCount = activity.comicController.getImageCount();
        float readPer = 0f;
        // With no pages readPer stays 0 instead of dividing by zero; position 5 of 20 pages gives
        // 0.25 before Utility.round.
        if (pageCount > 0) {
            readPer = Utility.round(position * 1f / pageCount);
        }
        // 最后一页视为读到底
        boolean bottom = pageCount - position <= 1;
        boolean paid = !comic.isFree();
        // The chain writes into the lazily created event; magnify is set to true by the horizontal
        // gesture listener after a zoom-in.
        getTrack()
                .topicId(topic.getId())
                .topicSource(topic.getSource())
                .nickname(topic.getAuthorInfo())
                .topicName(topic.getTitle())
                .comicId(comic.getId())
                .comicName(comic.getTitle())
                .comicType(comic.getTypeName())
                .paidComic(paid)
                .readPer(readPer)
                .magnify(activity.comicController.magnify)
                .bottom(bottom)
                .currentPrice(activity.payController.payState);
    }
}

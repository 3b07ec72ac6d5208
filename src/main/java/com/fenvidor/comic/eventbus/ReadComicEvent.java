/*
 * Postable event holding a comic id and a chapter id, created only through create(); only the
 * comic id has a getter.
 */
package com.fenvidor.comic.eventbus;

public class ReadComicEvent extends BaseEvent {

    private long comicId;
    private long chapterId;

    private ReadComicEvent(long comicId, long chapterId) {
        this.comicId = comicId;
        this.chapterId = chapterId;
    }

    public static ReadComicEvent create(long comicId, long chapterId) {
        return new ReadComicEvent(comicId, chapterId);
    }

    public long getComicId() {
        return comicId;
    }


}

/*
 * Extends Comic with the ids of the previous and next comics and an images string. Plain getters
 * and setters hold these values without checks or derived state.
 */
package com.fenvidor.comic.db.model;

import com.fenvidor.comic.rest.model.Comic;

public class ComicModel extends Comic {

    private long previousComicId;

    private long nextComicId;

    private String images;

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

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }
}

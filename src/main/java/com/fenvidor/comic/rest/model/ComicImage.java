package com.fenvidor.comic.rest.model;

/**
 * One page image of a chapter. The key names the image on the CDN apart from its size suffix, and
 * refer is the Referer header the CDN wants for the url.
 */
public class ComicImage {

    private String url;
    private String refer;
    private String key;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public String getRefer() {
        return refer;
    }

    public String getKey() {
        return key;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

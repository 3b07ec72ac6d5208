package com.fenvidor.library.ui.view.ninegrid;

import android.net.Uri;

import java.io.Serializable;
import java.util.Locale;

/**
 * One image handed to the full-screen preview: its URL or, for a picked local file, its path, an
 * optional thumbnail, pixel size and media type, and the size of the view that showed it before.
 */
public class ImageInfo implements Serializable {

    public String imageUrl;
    public String thumbnailUrl;
    public String path;
    public int width;
    public int height;
    public int mediaType;
    /**
     * Size of the on-screen view the image was opened from.
     */
    public int imageViewWidth;
    public int imageViewHeight;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * A GIF (judged by the file name in its URL) plays as an animation.
     */
    public boolean isDynamic() {
        String name = imageUrl == null ? null : Uri.parse(imageUrl).getPath();
        return name != null && name.toLowerCase(Locale.US).endsWith(".gif");
    }
}

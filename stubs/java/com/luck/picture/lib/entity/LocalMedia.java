// Stand-in for the android.support era PictureSelector (no registry serves it), written from the app's calls.
package com.luck.picture.lib.entity;

/** A picked file, copied into the app's cache: its path, mime type and pixel size. */
public class LocalMedia {
    private final String path;
    private final String mimeType;
    private final int width;
    private final int height;

    public LocalMedia(String path, String mimeType, int width, int height) {
        this.path = path;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

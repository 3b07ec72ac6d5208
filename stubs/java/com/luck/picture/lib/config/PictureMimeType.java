// Stand-in for the android.support era PictureSelector (no registry serves it), written from the app's calls.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** TYPE_VIDEO or TYPE_AUDIO for those mime types, TYPE_IMAGE for all else. */
    public static int mediaTypeOf(String mimeType) {
        if (mimeType != null && mimeType.startsWith("video")) {
            return TYPE_VIDEO;
        }
        return mimeType != null && mimeType.startsWith("audio") ? TYPE_AUDIO : TYPE_IMAGE;
    }
}

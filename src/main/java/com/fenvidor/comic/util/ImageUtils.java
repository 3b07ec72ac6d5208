package com.fenvidor.comic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Bitmap helpers for images that are handed to other apps as files.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Always draws into a new bitmap, so the caller may recycle it without harming the drawable.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Saves into the app's cache folder and returns the file path, or null when saving failed.
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        String name = "image_" + System.currentTimeMillis() + ".jpg";
        String path = new File(dir, name).getAbsolutePath();
        return FileUtils.saveBitmap(path, bitmap) ? path : null;
    }
}

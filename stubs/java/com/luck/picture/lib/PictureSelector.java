// Stand-in for the android.support era PictureSelector (no registry serves it), written from the app's calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts a pick through the system's picker and reads its result: each picked item is copied into
 * the app's cache directory, so that the app gets a readable file path.
 */
public final class PictureSelector {
    private static Context appContext;
    static boolean compressResult;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mediaType) {
        return new PictureSelectionModel(activity, mediaType);
    }

    /** The picked items; empty when the pick was cancelled or nothing could be read. */
    public static List<LocalMedia> obtainResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null || appContext == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ContentResolver resolver = appContext.getContentResolver();
        try {
            for (Uri uri : uris) {
                InputStream in = resolver.openInputStream(uri);
                if (in != null) {
                    result.add(save(in, null, resolver.getType(uri)));
                }
            }
            Bitmap photo = data.getParcelableExtra("data");
            if (photo != null) {
                result.add(save(null, photo, "image/jpeg"));
            }
        } catch (IOException e) {
            // what could be read so far is the result
        }
        return result;
    }

    private static LocalMedia save(InputStream in, Bitmap bitmap, String mimeType) throws IOException {
        File file = File.createTempFile("picked", null, appContext.getCacheDir());
        if (in != null) {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int count; (count = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            if (compressResult) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
            }
        }
        if (bitmap != null) {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            mimeType = "image/jpeg";
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        if (mimeType == null) {
            mimeType = bounds.outMimeType;
        }
        return new LocalMedia(file.getPath(), mimeType, bounds.outWidth, bounds.outHeight);
    }
}

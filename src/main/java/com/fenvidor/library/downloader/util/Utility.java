package com.fenvidor.library.downloader.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.fenvidor.library.util.log.Log;

import java.io.File;
import java.util.Collection;

/** Small helpers of the downloader: emptiness, activity state, and opening downloaded files. */
public final class Utility {

    private static final String TAG = "Utility";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private Utility() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True for no context and for an activity that is finishing or destroyed. */
    public static boolean isFinishing(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    public static String getSafely(String[] array, int index) {
        if (array == null || index < 0 || index >= array.length) {
            return null;
        }
        return array[index];
    }

    /** Hands the APK at path to the system installer. */
    public static void openApk(Context context, String path) {
        view(context, path, APK_MIME_TYPE);
    }

    /** Opens the file at path with an app for its type (by file extension). */
    public static void openLocalFile(Context context, String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        view(context, path, mimeType == null ? "*/*" : mimeType);
    }

    private static void view(Context context, String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app opens ", path, " as ", mimeType);
        }
    }
}

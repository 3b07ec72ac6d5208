// Stand-in for the android.support era PictureSelector (no registry serves it), written from the app's calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/** The choices for one pick; forResult opens the system's picker (and camera) with them. */
public class PictureSelectionModel {
    private final Activity activity;
    private final int mediaType;
    private boolean showCamera;
    private boolean allowGif = true;
    private boolean multipleSelection;

    PictureSelectionModel(Activity activity, int mediaType) {
        this.activity = activity;
        this.mediaType = mediaType;
    }

    /** Offers the camera beside the picker. */
    public PictureSelectionModel showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public PictureSelectionModel allowGif(boolean allow) {
        allowGif = allow;
        return this;
    }

    /** Re-encodes picked images as JPEG (quality 80) instead of copying them as they are. */
    public PictureSelectionModel compress(boolean compress) {
        PictureSelector.compressResult = compress;
        return this;
    }

    public PictureSelectionModel multipleSelection(boolean multiple) {
        multipleSelection = multiple;
        return this;
    }

    /** The system's picker has no preview screen, so this callback is never called. */
    public PictureSelectionModel setPreviewClickCallback(ImagePreviewClickCallback callback) {
        return this;
    }

    /** Opens the picker; the result comes to the activity's onActivityResult with this request code. */
    public void forResult(int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (mediaType == PictureMimeType.TYPE_VIDEO) {
            pick.setType("video/*");
        } else if (mediaType == PictureMimeType.TYPE_AUDIO) {
            pick.setType("audio/*");
        } else {
            pick.setType("image/*");
            if (!allowGif) {
                pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/webp", "image/bmp"});
            }
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multipleSelection);
        Intent intent = pick;
        if (showCamera) {
            intent = Intent.createChooser(pick, null);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public interface ImagePreviewClickCallback {
        void onPreviewClick(List<LocalMedia> images, int position);
    }
}

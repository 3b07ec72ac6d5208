package com.fenvidor.comic.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.photo.camera.CameraFileProvider;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.UIUtils;

import java.io.File;
import java.util.List;

/**
 * Crops a picked or captured photo with the system crop screen.
 */
public final class PhotoUtils {

    private PhotoUtils() {
    }

    /**
     * Opens the crop screen on the image at imagePath with the aspect and output size of crop.
     * The result comes back to the activity as request 18888 and the cropped image is written
     * to the returned file; null when no app can crop.
     */
    public static File startCrop(Activity activity, String imagePath, ICrop crop) {
        File output = new File(FileUtils.getSdRootDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        FileUtils.createFile(output);
        String authority = FileUtils.getAppId(activity) + ".CameraFileProvider";
        Uri inputUri = CameraFileProvider.getUriForFile(activity, authority, new File(imagePath));
        Uri outputUri = CameraFileProvider.getUriForFile(activity, authority, output);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", crop.getAspectX());
        intent.putExtra("aspectY", crop.getAspectY());
        intent.putExtra("outputX", crop.getOutputWidth());
        intent.putExtra("outputY", crop.getOutputHeight());
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

        List<ResolveInfo> croppers = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (croppers.isEmpty()) {
            output.delete();
            UIUtils.showToast(activity, R.string.crop_unavailable);
            return null;
        }
        for (ResolveInfo cropper : croppers) {
            activity.grantUriPermission(cropper.activityInfo.packageName, inputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.grantUriPermission(cropper.activityInfo.packageName, outputUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(intent, 18888);
        return output;
    }
}

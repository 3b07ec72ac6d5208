/*
 * Takes a photo with the system camera for a caller that passed a LaunchCamera, optionally crops
 * it, and returns the image path as an activity result. start uses request code 10004, and
 * getResultPath reads the path back from that result. Control runs from onCreate to launchCamera,
 * possibly through a permission request and back, then to the camera as request 5 and, when
 * cropping is on, to a crop whose result arrives as request 18888. captureFile and cropFile carry
 * the files between these callbacks.
 */
package com.fenvidor.comic.ui.photo.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.GestureBaseActivity;
import com.fenvidor.comic.ui.photo.PhotoUtils;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.library.util.log.Log;

import java.io.File;
import java.util.List;

/**
 * 通过系统照相机拍照
 */
public class CameraActivity extends GestureBaseActivity {
    private LaunchCamera launchParam;
    private File captureFile;
    private File cropFile;

    public static void start(Activity from, LaunchCamera launchParam) {
        Intent intent = new Intent(from, CameraActivity.class);
        intent.putExtra("_intent_extra_param_", launchParam);
        from.startActivityForResult(intent, 10004);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera starts only on first creation and when the intent carries a parameter.
        launchParam = (LaunchCamera) LaunchCamera.fromIntent(getIntent());
        if (savedInstanceState != null) {
            String capturePath = savedInstanceState.getString("_capture_file_");
            String cropPath = savedInstanceState.getString("_crop_file_");
            captureFile = capturePath != null ? new File(capturePath) : null;
            cropFile = cropPath != null ? new File(cropPath) : null;
        } else if (launchParam != null) {
            launchCamera();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (captureFile != null) {
            outState.putString("_capture_file_", captureFile.getAbsolutePath());
        }
        if (cropFile != null) {
            outState.putString("_crop_file_", cropFile.getAbsolutePath());
        }
    }

    /**
     * 启动相机
     */
    private void launchCamera() {
        // Both camera and storage-write permission are required; if either is missing both are
        // requested under code 2, and onRequestPermissionsResult calls this method again once
        // granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (it.resolveActivity(getPackageManager()) != null) {
                // The file is named by the current time in milliseconds and created before the
                // camera writes into it, so a cancelled capture leaves a file that
                // onActivityResult deletes.
                String path = FileUtils.getSdRootDir() + "/" + System.currentTimeMillis() + ".jpg";
                captureFile = new File(path);
                Log.info(getClass().getSimpleName(), captureFile.getAbsolutePath());
                FileUtils.createFile(captureFile);

                // getUriForFile throws unless this authority, the app id plus
                // ".CameraFileProvider", matches the provider's declared authority.
                Uri uriForFile = CameraFileProvider.getUriForFile(this, FileUtils.getAppId(this) + ".CameraFileProvider", captureFile);
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
                // 遍历并赋予所有相关包对此文件的访问权限
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, uriForFile, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                it.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                startActivityForResult(it, 5);
            } else {
                Toast.makeText(this, getResources().getString(R.string.open_camera_failure),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * 开始裁剪
     */
    private void cropImage(String path) {
        cropFile = PhotoUtils.startCrop(this, path, launchParam);
    }

    /**
     * 返回
     */
    private void returnResult(String path) {
        Intent intent = new Intent();
        // A null path still returns RESULT_OK, only without the extra, so getResultPath reports
        // null.
        if (path != null) {
            intent.putExtra("_CAMERA_IMAGE__PATH_EXTRA_", path);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished crop returns the cropped file instead of the original capture.
        if (requestCode == 18888 && resultCode == RESULT_OK) {
            //裁剪结束
            returnResult(cropFile.getAbsolutePath());
        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                //是否要裁剪
                if (captureFile != null) {
                    boolean validate = launchParam.isFixedAspect();
                    if (validate) {
                        cropImage(captureFile.getAbsolutePath());
                    } else {
                        returnResult(captureFile.getAbsolutePath());
                    }
                }
            } else {
                // A capture that is not OK deletes the pre-created file and closes without calling
                // setResult.
                if (captureFile != null && captureFile.exists()) {
                    captureFile.delete();
                }
                finish();
            }
        } else {
            // Any other request, including a cancelled crop, just closes the activity.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                // Both entries must be granted, in the order launchCamera requested them.
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.permission_camera_denied),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            }
        }

    }

    public static String getResultPath(int requestCode, int resultCode, Intent data) {
        String path = null;
        // A path comes back only for start's request code with RESULT_OK and extras present;
        // anything else gives null.
        if (requestCode == 10004 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                path = bundle.getString("_CAMERA_IMAGE__PATH_EXTRA_");
            }
        }
        return path;
    }
}

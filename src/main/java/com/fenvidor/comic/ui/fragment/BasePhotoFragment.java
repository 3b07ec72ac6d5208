/*
 * Lets a subclass obtain one image path, from the camera or the album, through a bottom menu. The
 * chosen source is stored in fromCamera, and the source screen is started from the host activity.
 * Crop settings come from getCropOptions, or from a SimpleCrop when it returns null.
 * onActivityResult reads the result according to the stored source and ends in exactly one of
 * onPhotoPicked or onPhotoFailed, but only for an OK result with data.
 */
package com.fenvidor.comic.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.dialog.CustomDialog;
import com.fenvidor.comic.ui.photo.ICrop;
import com.fenvidor.comic.ui.photo.SimpleCrop;
import com.fenvidor.comic.ui.photo.album.AlbumActivity;
import com.fenvidor.comic.ui.photo.album.ImageInfo;
import com.fenvidor.comic.ui.photo.album.LaunchAlbum;
import com.fenvidor.comic.ui.photo.camera.CameraActivity;
import com.fenvidor.comic.ui.photo.camera.LaunchCamera;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.Utility;

public abstract class BasePhotoFragment extends BaseFragment {


    /**
     * Set just before launching, and read when the result comes back to choose which parser reads
     * it.
     */
    private boolean fromCamera;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, returns without calling either callback.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String path = null;
            if (fromCamera) {
                path = CameraActivity.getResultPath(requestCode, resultCode, data);
            } else {
                // Album picks are single-select, so only the first entry is taken. It must also
                // point to a readable file, or path stays null.
                ImageInfo info = Utility.getOrNull(AlbumActivity.parseResult(requestCode, resultCode, data), 0);
                if (info != null && FileUtils.isFileReadable(info.getFile())) {
                    path = info.getFile().getAbsolutePath();
                }
            }
            // A null or empty path from either branch counts as a failure.
            if (TextUtils.isEmpty(path)) {
                onPhotoFailed();
            } else {
                onPhotoPicked(path);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    public abstract void onPhotoPicked(String path);

    public abstract void onPhotoFailed();

    public abstract ICrop getCropOptions();

    public void showPickerDialog() {
        final CustomDialog.Builder builder = CustomDialog.Builder.create(getActivity(), R.layout.three_item_bottom_menu);
        builder.setText(R.id.item_first, R.string.take_photo);
        builder.setText(R.id.item_second, R.string.album_photo);

        // One listener serves all three items; every click, cancel included, dismisses the dialog
        // after acting.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.item_first:
                        takePhoto();
                        break;
                    case R.id.item_second:
                        pickFromAlbum();
                        break;
                    case R.id.item_cancel:
                    default:
                        break;
                }
                builder.dismiss();
            }
        };
        builder.setGravity(Gravity.BOTTOM).setAnimation(R.style.slide_bottom_anim).setOnClickListener(R.id.item_first, onClickListener)
                .setOnClickListener(R.id.item_second, onClickListener)
                .setOnClickListener(R.id.item_cancel, onClickListener)
                .show();

    }

    private void takePhoto() {
        // Recorded before the launch so the later result is parsed as a camera path.
        fromCamera = true;
        ICrop iCrop = getCropOptions();

        // A null from the subclass means the default crop options are used.
        if (iCrop == null) {
            iCrop = new SimpleCrop();
        }

        LaunchCamera.newInstance()
                .setCrop(iCrop.isFixedAspect())
                .setAspectX(iCrop.getAspectX())
                .setAspectY(iCrop.getAspectY())
                .setOutputWidth(iCrop.getOutputWidth())
                .setOutputHeight(iCrop.getOutputHeight())
                .launch(getActivity());


    }

    private void pickFromAlbum() {
        fromCamera = false;
        ICrop iCrop = getCropOptions();
        if (iCrop == null) {
            iCrop = new SimpleCrop();
        }
        // Limited to one image, which matches the result handler that keeps only the first.
        LaunchAlbum.newInstance()
                .setMultiSelect(false)
                .setMaxCount(1)
                .setCrop(iCrop.isFixedAspect())
                .setAspectX(iCrop.getAspectX())
                .setAspectY(iCrop.getAspectY())
                .setOutputWidth(iCrop.getOutputWidth())
                .setOutputHeight(iCrop.getOutputHeight())
                .launch(getActivity());

    }

}

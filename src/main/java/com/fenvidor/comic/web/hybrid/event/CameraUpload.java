/*
 * Lets a page pick one image from PictureSelector's gallery and upload it through QiniuController
 * instead of returning its bytes. process stores the key, limits and callback name and opens the
 * selector; onActivityResult checks the first image against the size and dimension limits, then
 * either answers status 3 or calls uploadImage. uploadImage replies 4 at once and then posts the
 * upload, whose listener later sends 0 with the uploaded key and image data or 1 on failure, so
 * one request can get two replies. Every status goes in a buildSuccess envelope built by
 * buildResult; only exceptions in process use buildError.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvidor.comic.R;
import com.fenvidor.comic.controller.QiniuController;
import com.fenvidor.comic.listener.OnActivityResultListener;
import com.fenvidor.comic.ui.photo.preview.ImagePreviewActivity;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.library.downloader.util.Utility;
import com.fenvidor.library.ui.view.ninegrid.ImageInfo;
import com.fenvidor.library.util.log.Log;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 非弹窗选择图片，直接跳转到相册
 *
 */
public class CameraUpload extends Event implements OnActivityResultListener {
    public CameraUpload(EventProcessor processor) {
        super(processor);
    }

    private String key;
    private long size;
    private int width;
    private int height;
    private String callbackName;
    /**
     * Created on the first upload and reused by later uploads from this event.
     */
    private QiniuController qiniuController;

    @Override
    void process(String method, JSONObject callbackData) {
        callbackName = method;

        // A missing "key" or a non-Activity context throws here and is sent as an error before the
        // selector opens.
        try {
            key = callbackData.getString("key");

            size = callbackData.optLong("size");
            width = callbackData.optInt("width");
            height = callbackData.optInt("height");

            // opens the picture selector with request code 188
            PictureSelector.create((Activity) processor.getContext())
                    .openGallery(PictureMimeType.ofImage())
                    .showCamera(false)
                    .allowGif(false)
                    .compress(false)
                    .setPreviewClickCallback(new PictureSelectionModel.ImagePreviewClickCallback() {
                        @Override
                        public void onPreviewClick(List<LocalMedia> imageList, int position) {
                            // Converts the selector's media list into ImageInfo entries and opens
                            // ImagePreviewActivity at the tapped position.
                            if (!Utility.isEmpty(imageList)) {
                                ArrayList<ImageInfo> imageInfoArrayList = new ArrayList<>();

                                for (LocalMedia img : imageList) {
                                    ImageInfo imageInfo = new ImageInfo();
                                    imageInfo.imageUrl = img.getPath();
                                    imageInfo.width = img.getWidth();
                                    imageInfo.height = img.getHeight();
                                    imageInfo.mediaType = PictureMimeType.mediaTypeOf(img.getMimeType());
                                    imageInfoArrayList.add(imageInfo);
                                }
                                if (!Utility.isEmpty(imageInfoArrayList)) {
                                    ImagePreviewActivity.LaunchImagePreview
                                            .create(imageInfoArrayList)
                                            .setCurrentItem(position)
                                            .launch(processor.getContext());
                                }
                            }
                        }
                    })
                    .multipleSelection(false)
                    .forResult(188);

        } catch (Exception e) {
            sendCallback(buildError(e.toString()));

            if (Log.isLoggable()) {
                e.printStackTrace();
            }
        }
    }

    private void sendCallback(String callbackResult) {
        callback(callbackName, callbackResult);
    }

    @Override
    public boolean isParamRequired() {
        return true;
    }

    /**
     * 0、选择成功，上传成功
     * <p>
     * 1、选择成功，上传失败
     * <p>
     * 3、未选择图片
     * <p>
     * 4、选择成功，上传中
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing chosen is reported as status 3.
        List<LocalMedia> localMediaList = PictureSelector.obtainResult(data);

        if (Utility.isEmpty(localMediaList)) {
            //一个文件都没有
            sendCallback(buildSuccess(buildResult(3, null, null)));
        } else {
            LocalMedia localMedia = localMediaList.get(0);
            if (localMedia != null && !TextUtils.isEmpty(localMedia.getPath())) {

                File file = new File(localMedia.getPath());

                if (file.exists() && file.canRead()) {
                    // Size is checked before dimensions; an over-size file, like a failed
                    // dimension check, is sent as status 3 with a toast, the same status as no
                    // choice.
                    if (size > 0) {
                        if (file.length() > size) {
                            UIUtils.showToast(processor.getContext(), UIUtils.getFormattedString
                                    (R.string.image_max_length_limit, new Object[]{FileUtils
                                            .formatSizeShort(size)}));
                            sendCallback(buildSuccess(buildResult(3, null, null)));
                            return;
                        }

                    }

                    // With both limits set, the image is rejected when width is below both its
                    // width and its height: width 800 on a 1000x1200 image gives 800<1000 and
                    // 800<1200, so status 3; on a 600x1200 image 800<600 is false, so it uploads.
                    boolean limitWidth = width > 0;

                    boolean limitHeight = height > 0;

                    if (limitWidth && limitHeight) {
                        if (width < localMedia.getWidth() && width < localMedia.getHeight()) {
                            UIUtils.showToast(processor.getContext(), R.string.image_limit);
                            sendCallback(buildSuccess(buildResult(3, null, null)));
                        } else {
                            uploadImage(file);
                        }
                    } else if (limitWidth) {
                        // With only a width limit, an image wider than the limit is rejected:
                        // limit 800 on a 1000-wide image sends status 3.
                        if (width < localMedia.getWidth()) {
                            UIUtils.showToast(processor.getContext(), R.string.image_limit_width);
                            sendCallback(buildSuccess(buildResult(3, null, null)));
                        } else {
                            uploadImage(file);
                        }
                    } else if (limitHeight) {
                        // With only a height limit, an image taller than the limit is rejected the
                        // same way.
                        if (height < localMedia.getHeight()) {
                            UIUtils.showToast(processor.getContext(), R.string.image_limit);
                            sendCallback(buildSuccess(buildResult(3, null, null)));
                        } else {
                            uploadImage(file);
                        }
                    } else {
                        uploadImage(file);
                    }
                } else {
                    sendCallback(buildSuccess(buildResult(3, null, null)));
                }
            } else {
                sendCallback(buildSuccess(buildResult(3, null, null)));
            }
        }
    }

    /**
     * 0、选择成功，上传成功
     * <p>
     * 1、选择成功，上传失败
     * <p>
     * 3、未选择图片
     * <p>
     * 4、选择成功，上传中
     */
    private JSONObject buildResult(int status, String key, String imgBase) {
        // "status" and the request's own key are always written; the key parameter is the upload
        // key, put under "qinniu_key" only when non-empty, and "image_base" likewise only when
        // non-empty.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("status", status);
            if (!TextUtils.isEmpty(key)) {
                jsonObject.put("qinniu_key", key);
            }
            if (!TextUtils.isEmpty(imgBase)) {
                jsonObject.put("image_base", imgBase);
            }
            jsonObject.put("key", this.key);
            if (Log.isLoggable()) {
                Log.d("cameraUpload", "status: ", status, ", qinniu_key: ", key, ", key: ", this
                        .key, ", imgBase: ", imgBase);
            }
        } catch (Exception e) {
            if (Log.isLoggable()) {
                e.printStackTrace();
            }
        } finally {
            return jsonObject;
        }
    }

    private void uploadImage(final File file) {
        // Created lazily on the first upload.
        if (qiniuController == null) {
            qiniuController = new QiniuController(QiniuController.Type.USER);
        }

        // Status 4 goes out before the upload starts, so the page learns that the upload is in
        // progress.
        callback(callbackName, buildSuccess(buildResult(4, null, null)));

        // The upload call is deferred through post; its listener sends the final reply to the same
        // callback name.
        post(new Runnable() {
            @Override
            public void run() {
                qiniuController.upload(file, null, new QiniuController.OnUploadListener() {
                    @Override
                    public void onUploadSuccess(String path, String key, String imgBase) {
                        // Replies 0 with the key and image data given by the listener; the path
                        // argument is not used.
                        callback(callbackName, buildSuccess(buildResult(0, key, imgBase)));
                    }

                    // Progress is ignored, so no updates are sent between status 4 and the final
                    // reply.
                    @Override
                    public void onProgress(String key, double percent) {
                    }

                    @Override
                    public void onUploadFailed() {
                        // Failure replies 1 with no key or image data.
                        callback(callbackName, buildSuccess(buildResult(1, null, null)));
                    }
                });


            }
        });
    }
}

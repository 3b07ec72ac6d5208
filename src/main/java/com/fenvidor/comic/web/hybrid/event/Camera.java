/*
 * Lets a page pick one image through PictureSelector's gallery, with no camera entry, no GIFs and
 * no compression, and get it back as base64 with its name, size and type. process stores the
 * request's key and limits and opens the selector; onActivityResult takes the first chosen image,
 * checks the width, height and byte-size limits, then reads and encodes the file in a posted
 * Runnable. Replies reuse Album.CallbackData with status 0 success, 1 failed or 2 cancelled,
 * always inside buildSuccess; only exceptions in process go out as buildError. process must run
 * first so key, limits and callbackName are set when the result arrives.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvidor.comic.R;
import com.fenvidor.comic.listener.OnActivityResultListener;
import com.fenvidor.comic.ui.photo.preview.ImagePreviewActivity;
import com.fenvidor.comic.util.Coder;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.web.hybrid.EventProcessor;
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

public class Camera extends Event implements OnActivityResultListener {
    public Camera(EventProcessor processor) {
        super(processor);
    }

    /**
     * Required request key; getString throws when it is missing, so the selector never opens and
     * an error is sent.
     */
    private String key;
    /**
     * Limits from the request; optLong and optInt give 0 when a field is absent, and any value of
     * 0 or below turns that check off.
     */
    private long size;
    private int width;
    private int height;
    private String callbackName;

    @Override
    void process(String method, JSONObject callbackData) {
        // Set before the try block so the catch replies to the right callback.
        callbackName = method;

        // The context is cast to Activity; a non-Activity context throws ClassCastException, which
        // is caught and sent as an error.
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
                            // Converts the selector's media list into ImageInfo entries, with
                            // mediaType derived from each MIME type, and opens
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

    private void sendFailure() {
        Album.CallbackData callbackData = new Album.CallbackData();
        callbackData.key = key;
        callbackData.setStatusFailed();
        callbackData.imgType = "";
        callbackData.imgBase64 = "";
        callbackData.imgSize = 0;
        callbackData.imgName = "";

        sendCallback(buildSuccess(callbackData.toJson()));
    }

    private void sendCancelled() {
        Album.CallbackData callbackData = new Album.CallbackData();
        callbackData.key = key;
        callbackData.setStatusCancelled();

        callbackData.imgType = "";
        callbackData.imgBase64 = "";
        callbackData.imgSize = 0;
        callbackData.imgName = "";

        sendCallback(buildSuccess(callbackData.toJson()));
    }

    private void sendCallback(String callbackResult) {
        callback(callbackName, callbackResult);
    }

    @Override
    public boolean isParamRequired() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chosen media are read from the intent alone; a list that Utility.isEmpty reports empty
        // is sent as cancelled.
        List<LocalMedia> localMediaList = PictureSelector.obtainResult(data);

        if (Utility.isEmpty(localMediaList)) {
            //一个文件都没有
            sendCancelled();
        } else {
            LocalMedia localMedia = localMediaList.get(0);
            if (localMedia != null && !TextUtils.isEmpty(localMedia.getPath())) {

                // With both limits set, the image is rejected only when width is larger than both
                // its width and its height: width 800 on a 600x1000 image gives 800>600 true and
                // 800>1000 false, so it passes.
                boolean limitWidth = width > 0;

                boolean limitHeight = height > 0;

                if (limitWidth && limitHeight) {
                    if (width > localMedia.getWidth() && width > localMedia.getHeight()) {
                        UIUtils.showToast(processor.getContext(), R.string.image_limit);
                        sendFailure();
                        return;
                    }
                } else if (limitWidth) {
                    // With only a width limit, an image narrower than the limit is rejected: limit
                    // 800 on a 640-wide image shows a toast and sends failure.
                    if (width > localMedia.getWidth()) {
                        UIUtils.showToast(processor.getContext(), R.string.image_limit_width);
                        sendFailure();
                        return;
                    }
                } else if (limitHeight) {
                    // With only a height limit, an image shorter than the limit is rejected the
                    // same way.
                    if (height > localMedia.getHeight()) {
                        UIUtils.showToast(processor.getContext(), R.string.image_limit);
                        sendFailure();
                        return;
                    }
                }

                {
                    final File file = new File(localMedia.getPath());

                    if (file.exists() && file.canRead()) {
                        // Byte-size check against file.length: size 1048576 with a 2000000-byte
                        // file shows a toast naming the limit through formatSizeShort and sends
                        // failure.
                        if (size > 0) {
                            if (file.length() > size) {
                                UIUtils.showToast(processor.getContext(), UIUtils.getFormattedString(R
                                        .string.image_max_length_limit, new Object[]{FileUtils
                                        .formatSizeShort(size)}));
                                sendFailure();
                                return;
                            }
                        }

                        // As in Album, status stays failed until every field is set, and finally
                        // always sends the reply.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                Album.CallbackData callbackData = new Album.CallbackData();
                                callbackData.setStatusFailed();

                                try {
                                    callbackData.key = key;
                                    callbackData.imgName = file.getName();
                                    callbackData.imgSize = file.length();
                                    callbackData.imgType = getExtension();
                                    callbackData.imgBase64 = Coder.base64Encode(
                                            FileUtils.readFileToBytes(file));

                                    callbackData.setStatusSuccess();
                                } catch (Exception e) {
                                    if (Log.isLoggable()) {
                                        e.printStackTrace();
                                    }
                                } finally {
                                    sendCallback(buildSuccess(callbackData.toJson()));
                                }
                            }

                            private String getExtension() {
                                String ext;

                                // Type comes from the MIME type's part after the last slash, so
                                // "image/png" gives "png"; a MIME type without a slash gives
                                // "jpg", and with no MIME type the lower-cased file-name extension
                                // is used.
                                String path = localMedia.getMimeType();
                                if (TextUtils.isEmpty(path)) {
                                    ext = FileUtils.getLowerCaseExtension(file.getName());
                                } else {
                                    int index = path.lastIndexOf('/');
                                    if (index >= 0) {
                                        ext = path.substring(index + 1);
                                    } else {
                                        ext = "jpg";
                                    }
                                }

                                return ext;
                            }
                        });
                    } else {
                        // An unreadable or missing file counts as failure, not cancel.
                        sendFailure();
                    }
                }
            } else {
                sendFailure();
            }
        }
    }
}

/*
 * Lets the page pick one image from the album and upload it, and reports every stage as a status
 * code on one callback id. process opens the album and answers 2 (choosing) at once. The host must
 * then pass the album result to onActivityResult, which answers 3 (cancelled) or answers 4
 * (uploading) and hands the file to a QiniuController. That listener answers 0 with the returned
 * key and file base, or 1 on failure, and the page's "key" is echoed in each status.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvidor.comic.controller.QiniuController;
import com.fenvidor.comic.listener.OnActivityResultListener;
import com.fenvidor.comic.ui.photo.album.AlbumActivity;
import com.fenvidor.comic.ui.photo.album.ImageInfo;
import com.fenvidor.comic.ui.photo.album.LaunchAlbum;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.library.util.log.Log;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadFile extends Event implements OnActivityResultListener {

    /**
     * callbackId and key are saved by process and reused by the later asynchronous answers. A
     * second request overwrites both.
     */
    private String callbackId;
    private String key;
    /**
     * Created on the first upload and reused after that.
     */
    private QiniuController uploader;

    public UploadFile(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(String callbackId, JSONObject jsonObject) {
        this.callbackId = callbackId;
        String result = null;
        try {
            key = jsonObject.optString("key");
            // "size" sets the minimum and "width" sets the maximum. optLong gives 0 when a field
            // is absent, and only one image can be chosen.
            LaunchAlbum album = LaunchAlbum.newInstance()
                    .setMinSize(jsonObject.optLong("size"))
                    .setMaxSize(jsonObject.optLong("width"))
                    .setMultiSelect(false)
                    .setMaxCount(1);
            // Each entry of "type" is added as an allowed extension. A missing or empty array adds
            // none, and a non-string entry makes getString throw into the error reply.
            JSONArray type = jsonObject.optJSONArray("type");
            if (type != null && type.length() > 0) {
                int length = type.length();
                for (int i = 0; i < length; i++) {
                    album.addExtension(type.getString(i));
                }
            }
            Context context = processor.getContext();
            // The album needs an Activity to start from. Any other context gets a failure reply.
            if (context instanceof Activity) {
                AlbumActivity.start((Activity) context, album, new ArrayList<ImageInfo>());
                // 2: 正在选择图片
                result = buildSuccess(buildResult(2, null, null));
            } else {
                result = buildFailure(null);
            }
        } catch (Exception e) {
            result = buildError(e.toString());
            if (Log.isDebug()) {
                e.printStackTrace();
            }
        } finally {
            // Every path assigns result, so each process call sends exactly one reply, whether
            // success, failure or error.
            callback(callbackId, result);
        }
    }

    /**
     * qiniuKey and imageBase are left out when empty. If a put throws, the object is returned with
     * whatever was filled before.
     */
    private JSONObject buildResult(int status, String qiniuKey, String imageBase) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            if (!TextUtils.isEmpty(qiniuKey)) {
                result.put("qinniu_key", qiniuKey);
            }
            if (!TextUtils.isEmpty(imageBase)) {
                result.put("image_base", imageBase);
            }
            result.put("key", key);
            Log.info("uploadFile", "status: " + status + ", qinniu_key: " + qiniuKey + ", key: " + key + ", " +
                    "imgBase: " + imageBase);
        } catch (Exception e) {
            if (Log.isDebug()) {
                e.printStackTrace();
            }
        } finally {
            return result;
        }
    }

    @Override
    public boolean isParamRequired() {
        return true;
    }

    private void sendCancelled() {
        // Sends nothing when no request id was stored, for example when a result arrives with no
        // prior process call.
        if (!TextUtils.isEmpty(callbackId)) {
            // 3: 已取消
            callback(callbackId, buildSuccess(buildResult(
                    3, null, null)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null or empty result counts as a cancel. Only the first image is used, and a missing
        // or unreadable file is also reported as cancelled.
        ArrayList<ImageInfo> result = AlbumActivity.parseResult(requestCode, resultCode, data);
        if (Utility.isEmpty(result)) {
            sendCancelled();
        } else {
            ImageInfo imageInfo = result.get(0);
            if (imageInfo != null && imageInfo.getFile() != null) {
                File file = imageInfo.getFile();
                if (file.exists() && file.canRead()) {
                    uploadFile(file);
                } else {
                    sendCancelled();
                }
            } else {
                sendCancelled();
            }
        }
    }

    private void uploadFile(final File file) {
        if (uploader == null) {
            uploader = new QiniuController(QiniuController.Type.USER);
        }
        // 4: 上传中
        callback(callbackId, buildSuccess(buildResult(4, null, null)));
        post(new Runnable() {
            @Override
            public void run() {
                uploader.upload(file, null, new QiniuController.OnUploadListener() {
                    @Override
                    public void onProgress(String id, double percent) {

                    }

                    // The key here comes from the uploader and goes out as "qinniu_key". The
                    // page's own key still goes out as "key".
                    @Override
                    public void onUploadSuccess(String id, String key, String fileBase) {
                        // 0: 上传成功
                        callback(callbackId, buildSuccess(buildResult(0, key, fileBase)));
                    }

                    @Override
                    public void onUploadFailed() {
                        // 1: 上传失败
                        callback(callbackId,
                                buildSuccess(buildResult(1, null,
                                        null)));
                    }
                });
            }
        });
    }
}

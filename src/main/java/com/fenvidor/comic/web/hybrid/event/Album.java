/*
 * Lets a page pick one image from the app's album and get it back as base64. process stores the
 * key and callback name, builds a single-select LaunchAlbum from the request and starts
 * AlbumActivity; the result arrives later in onActivityResult, which reads the first chosen file
 * in a posted Runnable and answers with CallbackData JSON. Outcomes are told apart by
 * CallbackData's status (0 success, 1 failed, 2 cancelled) inside a success envelope, while setup
 * problems go out as buildError or buildFailure. process must run before onActivityResult, which
 * relies on key and callbackName.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvidor.comic.listener.OnActivityResultListener;
import com.fenvidor.comic.ui.photo.album.AlbumActivity;
import com.fenvidor.comic.ui.photo.album.ImageInfo;
import com.fenvidor.comic.ui.photo.album.LaunchAlbum;
import com.fenvidor.comic.util.Coder;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.library.util.log.Log;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Album extends Event implements OnActivityResultListener {
    /**
     * Page-supplied "key", echoed in every reply so the page can match an answer to its request;
     * optString makes it an empty string when absent.
     */
    private String key;

    /**
     * Set before the try block so even the error path in the catch replies to the right callback.
     */
    private String callbackName;

    public Album(final EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(String method, JSONObject callbackData) {
        callbackName = method;

        try {
            key = callbackData.optString("key");

            // Missing numeric fields become 0 through optLong; selection is single with a maximum
            // count of 1.
            LaunchAlbum launchAlbum = LaunchAlbum.newInstance()
                    .setMinSize(callbackData.optLong("size"))
                    .setMaxSize(callbackData.optLong("width"))
                    .setTimeLimit(callbackData.optLong("height"))
                    .setMultiSelect(false)
                    .setMaxCount(1);

            // Each "type" entry is added as an allowed extension; a missing or empty array adds
            // none.
            JSONArray jsonArray = callbackData.optJSONArray("type");
            if (jsonArray != null && jsonArray.length() > 0) {
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    launchAlbum.addExtension(jsonArray.getString(i));
                }
            }

            Context context = processor.getContext();

            // AlbumActivity is started from an Activity; any other context gets a failure reply
            // with no data.
            if (context instanceof Activity) {
                AlbumActivity.start((Activity) context, launchAlbum, new ArrayList<ImageInfo>());
            } else {
                sendCallback(buildFailure(null));
            }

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

    /**
     * JSONObject.put drops a key whose value is null, so the image fields are set to empty strings
     * and 0 to keep every key in the reply.
     */
    private void sendFailure() {
        CallbackData callbackData = new CallbackData();
        callbackData.key = key;
        callbackData.setStatusFailed();
        callbackData.imgType = "";
        callbackData.imgBase64 = "";
        callbackData.imgSize = 0;
        callbackData.imgName = "";

        sendCallback(buildSuccess(callbackData.toJson()));
    }


    private void sendCancelled() {
        CallbackData callbackData = new CallbackData();
        callbackData.key = key;
        callbackData.setStatusCancelled();

        callbackData.imgType = "";
        callbackData.imgBase64 = "";
        callbackData.imgSize = 0;
        callbackData.imgName = "";

        sendCallback(buildSuccess(callbackData.toJson()));
    }

    @Override
    public boolean isParamRequired() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseResult works from the request code, result code and intent; an empty result is
        // reported as a cancel, not a failure.
        ArrayList<ImageInfo> imageInfoArrayList = AlbumActivity.parseResult(requestCode, resultCode, data);

        if (Utility.isEmpty(imageInfoArrayList)) {
            //一个文件都没有
            sendCancelled();
        } else {
            // Only the first image is used.
            ImageInfo imageInfo = imageInfoArrayList.get(0);
            if (imageInfo != null && imageInfo.getFile() != null) {
                final File file = imageInfo.getFile();
                if (file.exists() && file.canRead()) {

                    // Reading and encoding the file are deferred through post rather than done
                    // inside this result callback.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Status starts as failed and flips to success only after every field,
                            // base64 included, is set; finally sends the reply either way, so a
                            // read error yields status 1 with whatever fields were filled before
                            // the throw.
                            CallbackData callbackData = new CallbackData();
                            callbackData.setStatusFailed();

                            try {
                                callbackData.key = key;
                                callbackData.imgName = file.getName();
                                callbackData.imgSize = file.length();
                                callbackData.imgType = imageInfo.getDisplayName();
                                callbackData.imgBase64 = Coder.base64Encode(FileUtils.readFileToBytes(file));

                                callbackData.setStatusSuccess();
                            } catch (Exception e) {
                                if (Log.isLoggable()) {
                                    e.printStackTrace();
                                }
                            } finally {
                                sendCallback(buildSuccess(callbackData.toJson()));
                            }
                        }
                    });
                } else {
                    sendFailure();
                }
            } else {
                sendFailure();
            }
        }
    }

    /**
     * JSON reply shape also used by Camera, with status 0 for success, 1 for failure and 2 for
     * cancel.
     */
    public static class CallbackData {
        public String key;

        public String imgType;

        public long imgSize;

        public String imgBase64;

        public String imgName;

        private int status;

        public void setStatusFailed() {
            status = 1;
        }

        public void setStatusSuccess() {
            status = 0;
        }

        public void setStatusCancelled() {
            status = 2;
        }

        /**
         * The return in finally hands back the object even if a put threw, so the result can be
         * partly filled.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("key", key);
                jsonObject.put("status", status);
                jsonObject.put("img_type", imgType);
                jsonObject.put("img_size", imgSize);
                jsonObject.put("img_base64", imgBase64);
                jsonObject.put("img_name", imgName);
            } catch (Exception e) {
                if (Log.isLoggable()) {
                    e.printStackTrace();
                }
            } finally {
                return jsonObject;
            }
        }
    }
}

/*
 * Uploads files to Qiniu storage for the current user and Type. It fetches an upload token from
 * the API and keeps the response in keyResponse. UploadManager then sends the file, and progress,
 * failure, or success with the server key and image base go to OnUploadListener. The token is
 * reused across uploads until a -5 status clears it. fetchToken makes a network call, so upload
 * may block and should run off the main thread when no token is held.
 */
package com.fenvidor.comic.controller;

import android.text.TextUtils;

import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.api.QiniuKeyResponse;
import com.fenvidor.comic.util.RetrofitErrorUtil;
import com.fenvidor.library.util.log.Log;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import org.json.JSONObject;

/**
 * 上传文件到七牛
 * <p/>
 * 1，获取七牛令牌
 * 2，上传文件
 */
public class QiniuController {

    private static final String TAG = QiniuController.class.getSimpleName();

    public interface OnUploadListener {
        void onUploadFailed();

        void onProgress(String localPath, double percent);

        void onUploadSuccess(String localPath, String serverKey, String serverBase);
    }

    public enum Type {
        USER,
    }

    private Type type = Type.USER;// 图片类别

    /**
     * Null means no token. It is overwritten by each fetchToken call and also supplies the image
     * base given on success.
     */
    private QiniuKeyResponse keyResponse;

    /**
     * Created on the first upload that has a token and reused afterwards.
     */
    private UploadManager uploadManager;

    public QiniuController() {
    }

    public QiniuController(Type type) {
        this.type = type;
    }

    public boolean hasValidToken() {

        return keyResponse != null && !TextUtils.isEmpty(keyResponse.getToken());
    }

    public String getImageBase() {
        return keyResponse != null ? keyResponse.getImageBase() : null;
    }

    public void clearToken() {
        keyResponse = null;
    }

    /**
     * 网络请求，应放在子线程执行
     */
    public boolean fetchToken() {
        // keyResponse is replaced even when the request fails; only the returned boolean reports
        // the error.
        keyResponse = APIRestClient.getInstance().getQiniuKey(type, KKAccountManager.getInstance().getCurrentUserIdString());
        boolean error = RetrofitErrorUtil.hasError(keyResponse);

        return !error;
    }

    /**
     * 上传文件到七牛
     *
     * @param file     文件
     * @param keyHint  文件名建议
     * @param listener 回调
     */
    public void upload(final File file, String keyHint, final OnUploadListener listener) {

        // file must be non-null, since its name and length are read before any check.
        Log.debug(TAG, "开始上传文件, name: " + file.getName() + ", size: " + file.length());

        // The first check fetches only when no token is held. The second check confirms the fetch
        // produced one, which is why fetchToken's return value is not used.
        if (!hasValidToken()) {
            fetchToken();
        }

        if (!hasValidToken()) {
            if (listener != null) {
                listener.onUploadFailed();
            }
            Log.debug(TAG, "Qiniu token get failure！");
            return;
        }


        if (uploadManager == null) {
            Configuration config = HostConfigs.uploadConfiguration(true);
            uploadManager = new UploadManager(config);
        }

        // keyHint is passed as the object key, and the token is read from keyResponse at the time
        // of the call.
        uploadManager.put(file, keyHint, keyResponse.getToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (Log.isDebug() && info != null) {
                    // 不输出令牌明文
                    Log.debug(TAG, "QiniuToken: " + (hasValidToken() ? "***" : "null"));
                    Log.debug(TAG, "key: " + key);
                    Log.debug(TAG, "info: " + info.toString());
                    Log.debug(TAG, "res: " + (res == null ? "null" : res.toString()));
                    Log.debug(TAG, "image_base: " + getImageBase());
                }

                if (info == null) {
                    if (listener != null) {
                        listener.onUploadFailed();
                    }
                    Log.debug(TAG, "The ResponseInfo is null！");
                    return;
                }

                if (!info.isOK()) {
                    // The code treats status -5 as an invalid token. Clearing it makes the next
                    // upload fetch a fresh one.
                    if (info.statusCode == -5) {
                        clearToken();
                        Log.debug(TAG, "Invalid token！");
                    }
                    if (listener != null) {
                        listener.onUploadFailed();
                    }
                    return;
                }

                // res may be null even when info is OK, so it is checked before optString.
                String serverKey = res != null ? res.optString("key") : null;

                // An OK response without a "key" field is still reported as a failure.
                if (TextUtils.isEmpty(serverKey)) {
                    if (listener != null) {
                        listener.onUploadFailed();
                    }

                    Log.debug(TAG, "Qinniu key is empty!");

                } else {
                    if (listener != null) {
                        // Success reports the local absolute path, the server key, and the image
                        // base from the current keyResponse.
                        listener.onUploadSuccess(file.getAbsolutePath(), serverKey, getImageBase());

                        Log.debug(TAG, "Upload success, name: " + file.getName());
                    }
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                if (listener != null) {
                    listener.onProgress(file.getAbsolutePath(), percent);
                }
            }
        }, null));
    }
}

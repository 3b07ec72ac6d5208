/*
 * Answers the "common" bridge action and picks a job from the "getinfo" string. The jobs are:
 * upload crash or network-test logs, return reading history from the local database, or return
 * device and app details. process hands the work to the processor's task queue through post(), so
 * it runs wherever postTask runs it rather than inside the dispatching call. A recognised job ends
 * in one callback to the page's host id. History and device info reply at once; the two upload
 * jobs reply later, from the log uploader's listener.
 */
package com.fenvidor.comic.web.hybrid.event;

import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.crash.LogUploadManager;
import com.fenvidor.comic.db.XMDatabaseManager;
import com.fenvidor.comic.db.model.TopicHistoryModel;
import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.library.db.Utils;
import com.fenvidor.library.util.log.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共事件
 */
public class Common extends Event {
    private static final String TAG = "Hybrid_Event_Common";

    public Common(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(final String host, final JSONObject params) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing "getinfo" key throws JSONException, which the catch below turns
                    // into an error callback.
                    String type = params.getString("getinfo");
                    JSONObject data = new JSONObject();
                    // There is no default case, so an unrecognised type sends no callback at all.
                    switch (type) {
                        case "upload_network_test_log":
                            // Upload jobs send nothing here; their reply comes from the listener
                            // built in uploadLog.
                            uploadNetworkTestLog(type, host);
                            break;
                        case "upload_crash_log":
                            uploadCrashLog(type, host);
                            break;
                        case "read_history":
                        case "free_read_history":
                        case "pay_read_history":
                            // The result is keyed by the requested type, e.g.
                            // {"free_read_history": [...]}, and wrapped as data in a success
                            // result with errno 0.
                            data.put(type, queryReadHistory(type));
                            callback(host, buildSuccess(data));
                            break;
                        case "get_sys_device_info":
                            data.put(type, getSysDeviceInfo());
                            callback(host, buildSuccess(data));
                            break;
                    }
                } catch (JSONException e) {
                    callback(host, buildError(e.toString()));
                    if (Log.isOpen()) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds a flat device and app description. A JSONException stops the filling and returns only
     * the fields added before it, so the page may get a partial object.
     */
    private JSONObject getSysDeviceInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("IMEI", Client.deviceId);
            object.put("muid", Client.deviceIdHash);
            object.put("idfa", "");
            object.put("device_id", Client.identity);
            long uid = KKAccountManager.getInstance().getCurrentUserId();
            // A negative id from the account manager is reported as 0.
            object.put("user_id", uid >= 0 ? uid : 0);
            object.put("app_version", Client.versionCode);
            object.put("app_version_name", Client.versionName);
            object.put("lib_version", "1.6.34");
            object.put("manufacturer", Client.manufacturer);

            object.put("model", Client.model);
            object.put("os", "Android");
            object.put("os_version", Client.systemVersion);
            object.put("screen_height", Client.screenHeight);
            object.put("screen_width", Client.screenWidth);
            // True only when the network string is exactly "WIFI"; network_type still carries the
            // raw value.
            object.put("wifi", "WIFI".equals(Client.network));
            object.put("carrier", Client.carrierName);
            object.put("network_type", Client.network);
        } catch (JSONException e) {
            Log.e(TAG, "[getSysDeviceInfo] failed : " + e.toString());
        }
        return object;
    }

    private void uploadCrashLog(final String key, final String host) {
        uploadLog(key, host, LogUploadManager.LogType.CrashLog);
    }

    private void uploadNetworkTestLog(final String key, final String host) {
        uploadLog(key, host, LogUploadManager.LogType.NetworkTestLog);
    }

    /**
     * Replies asynchronously through the listener with the payload {key: {"logs": [...]}}. The
     * uploader's errno and msg are passed to buildResult unchanged, so a failed upload reaches the
     * page with its own code and message.
     */
    private void uploadLog(final String key, final String host, LogUploadManager.LogType logType) {
        LogUploadManager.LogUploadListener listener = new LogUploadManager.LogUploadListener() {
            @Override
            public void onUploadResult(int errno, List<String> logs, String msg) {
                try {
                    JSONObject data = new JSONObject();
                    JSONArray logsJson = new JSONArray();
                    // When Utility.isEmpty reports the list empty, the page still gets an empty
                    // "logs" array rather than no key.
                    if (!Utility.isEmpty(logs)) {
                        for (String log : logs) {
                            logsJson.put(log);
                        }
                    }
                    data.put("logs", logsJson);
                    if (Log.isOpen()) {
                        Log.debug(TAG, "Log upload result:");
                        Log.debug(TAG, data.toString());
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(key, data);
                    callback(host, buildResult(jsonObject, errno, msg));
                } catch (JSONException e) {
                    Log.e(TAG, "[uploadCrashLog] failed : " + e.toString());
                    callback(host, buildError(e.toString()));
                }
            }
        };
        LogUploadManager.getInstance().upload(logType, listener);
    }

    /**
     * Maps the three history types to a filter on is_free: no condition for "read_history", 1 for
     * free and 0 for paid. Any other type returns an empty array without querying.
     */
    private JSONArray queryReadHistory(String type) {
        JSONArray jsonArray = new JSONArray();
        try {
            String condition = null;
            switch (type) {
                case "read_history":
                    break;
                case "free_read_history":
                    condition = Utils.equal("is_free", 1);
                    break;
                case "pay_read_history":
                    condition = Utils.equal("is_free", 0);
                    break;
                default:
                    // Not reached from process, which only passes the three cases above.
                    return jsonArray;
            }
            List<TopicHistoryModel> readHistoryModels = XMDatabaseManager.getInstance().queryMany(TopicHistoryModel.class, condition, null);
            if (readHistoryModels != null) {
                for (TopicHistoryModel model : readHistoryModels) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("albumId", model.topicId);
                    jsonObject.put("albumTitle", model.topicTitle);
                    jsonObject.put("albumCoverImage", model.topicImageUrl);
                    jsonObject.put("comicId", model.comicId);
                    jsonObject.put("comicTitle", model.comicTitle);
                    jsonObject.put("updateComicTitle", model.updateComicTitle);
                    // hasReadAlbum is always sent as false, and isDelete is the inverse of the
                    // model's isShow flag.
                    jsonObject.put("hasReadAlbum", false);
                    jsonObject.put("isDelete", !model.isShow);
                    jsonObject.put("isFree", model.isFree);
                    jsonObject.put("isComicFree", model.isComicFree);
                    jsonObject.put("publishStatus", model.status);
                    jsonArray.put(jsonObject);
                }
            }
        } catch (Exception e) {
            if (Log.isOpen()) {
                e.printStackTrace();
            }
        } finally {
            // Returning from finally means an exception, even one thrown midway through the loop,
            // yields the array as filled so far instead of propagating.
            return jsonArray;
        }
    }
}

/*
 * Bridges a hybrid web page and the native app in two ways. URLs the WebView hands to
 * handleWebEvent are routed: "kkaction" URLs go to a handler per host, opaque URLs are launched as
 * intents, and all others go to WebUtils.openOuterApp. Page script also calls the
 * @JavascriptInterface methods directly. Every reply to the page goes through sendDataToCallback,
 * which posts the callback name and data to UIThreadHandler on the main looper, which then loads a
 * "javascript:" URL into the wrapper. App status checks run on a worker HandlerThread that the
 * constructor starts. mTriggerPage gates the calls that expose login or device data or start app
 * tasks, and onDestroy stops the worker and clears the handlers.
 */
package com.fenvidor.comic.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.account.manager.CookieMgr;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.launch.LaunchComicDetail;
import com.fenvidor.comic.launch.LaunchTopicDetail;
import com.fenvidor.comic.listener.OnFinishListener;
import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.manager.LocalAppManager;
import com.fenvidor.comic.share.ShareManager;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.WebUtils;
import com.fenvidor.comic.web.hybrid.CommonHybridActivity;
import com.fenvidor.comic.web.hybrid.event.Event;
import com.fenvidor.library.downloader.manager.DownloaderManager;
import com.fenvidor.library.downloader.manager.DownloaderService;
import com.fenvidor.library.downloader.model.DownloadInfo;
import com.fenvidor.library.util.log.Log;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebEvent {

    public static final String JAVASCRIPT_INTERFACE_NAME = "kkmh";

    /**
     * Compared with TextUtils.equals against Uri.getScheme(), which returns the scheme as written,
     * so a URL whose scheme differs only in case is not treated as an action.
     */
    private static final String SCHEMA_KKMH = "kkaction";
    /**
     * 页面跳转
     */
    private static final String HOST_LOAD_TAOBAO = "loadPage";
    private static final String HOST_FINISH = "finish";
    private static final String HOST_LOAD_COMIC_DETAIL = "loadComicDetail";
    private static final String HOST_LOAD_TOPIC_DETAIL = "loadTopicDetail";
    private static final String HOST_GET_APP_VERSION = "getAppVersion";
    private static final String HOST_LOGIN = "login";
    private static final String HOST_LOGOUT = "logout";
    private static final String HOST_GET_LOGIN_INFO = "getLoginInfo";
    private static final String HOST_SYS_DEVICE_INFO = "getSysDeviceInfo";
    private static final String HOST_REVIEW_INFO = "getReviewInfo";
    /**
     * HOST_LOGIN_RESULT is the incoming action host, while CALL_BACK_LOGIN_RESULT is a fixed page
     * function name used for login replies instead of any callback taken from the URL.
     */
    private static final String HOST_LOGIN_RESULT = "loginResult";
    private static final String CALL_BACK_LOGIN_RESULT = "getLoginStatus";
    private static final String HOST_GET_FEED_INFO = "getFeedInfo";
    private static final String HOST_SHOW_TOAST = "showToast";
    private static final String HOST_SHARE = "share";
    private static final String PARAM_URL = "url";
    private static final String PARAM_TEXT = "text";
    private static final String PARAM_TIME = "time";
    private static final String PARAM_TOTAL_BYTES = "totalBytes";
    private static final String PARAM_CURRENT_BYTES = "currentBytes";
    private static final String PARAM_GET_LOGIN_INFO = "loginInfo";

    /**
     * Param for app install status
     */
    private static final String PARAM_PACKAGE_NAME = "pName";
    /**
     * PARAM_APP_VERSION_CODE is read per entry in checkAppStatus2, while PARAM_VERSION_CODE is
     * written by getAppVersion and read by handleExecuteTask; both resolve to "versionCode".
     */
    private static final String PARAM_APP_VERSION_CODE = "versionCode";
    private static final String PARAM_VERSION_CODE = "versionCode";
    private static final String PARAM_DATA = "data";
    private static final String PARAM_APP_VERSION_NAME = "versionName";
    private static final String PARAM_APP_ID = "appId";
    private static final String PARAM_NEED_RELOGIN = "needRelogin";
    private static final String PARAM_STATUS = "status";
    private static final String PARAM_NOTI_TITLE = "notiTitle";
    /**
     * The getCallback overloads look this key up first and then its all-lowercase form "callback",
     * so a page may use either spelling.
     */
    private static final String PARAM_CALLBACK = "callBack";
    private static final String PARAM_APP_HASH = "appHash";

    private static final String PARAM_ID = "id";

    private static final String TAG = "KKMH" + WebEvent.class.getSimpleName();
    /**
     * 监听应用
     */
    private static final String PARAM_TASK_ARRAY = "tasks";
    private static final String PARAM_APPS = "apps";
    private static final String PARAM_TYPE = "type";
    /**
     * Holds the string "1" or "0", not a number, in replies sent to the getLoginStatus function.
     */
    private static final String PARAM_LOGIN_RESULT = "status";

    /**
     * message id
     */
    private static final int MSG_CHECK_APPS_STATUS = 0;

    /**
     * Status for apps
     */
    private static final int STATUS_APP_NORMAL = 0;
    /**
     * Values written to each app's "status" field by checkAppStatus2: install state is set first,
     * and a known download state then replaces it unless the app is installed and up to date.
     */
    private static final int STATUS_APP_DOWNLOADING = 1;
    private static final int STATUS_APP_PAUSED = 2;
    private static final int STATUS_APP_DOWNLOADED = 3;
    private static final int STATUS_APP_INSTALLED = 4;
    private static final int STATUS_APP_UPDATABLE = 5; //应用可升级
    private static final int STATUS_APP_WAIT = 6; //应用等待下载

    private static final String PARAM_TITLE = "title";

    private static final String PARAM_TRACK = "track";

    /**
     * Used to start activities; finishCurrentPage and setNeedShare act only when it is an Activity
     * or a CommonHybridActivity respectively.
     */
    private Context mContext;
    /**
     * Its pairs are copied as they are into the JSON reply for getFeedInfo and sendReviewInfo; a
     * null or empty value yields "{}".
     */
    private ContentValues mActionData;
    private WebViewWrapper mWebViewWrapper;
    private OnFinishListener mOnFinishListener;
    private HandlerThread mWorkerThread;
    private WebEventHandler mWebEventHandler;
    private UIThreadHandler mUIThreadHandler;
    /**
     * Page function that receives download task updates. An empty value means none is registered,
     * and mTaskListener then sends nothing.
     */
    private String mTaskCallback;
    private volatile String mTriggerPage; //下载事件的触发页（hybrid的url）

    /**
     * Passed to WebUtils.openOuterApp for every hierarchical URL that is not an action; this class
     * never adds to it.
     */
    private Set<String> mNotAllowOpenOuterApps = new HashSet<>();

    public WebEvent(Context context, WebViewWrapper webViewWrapper) {
        mContext = context;
        mWebViewWrapper = webViewWrapper;

        // The thread is started before getLooper() is called, because getLooper() waits until the
        // thread's looper exists; the handler built on it runs checkAppStatus2 off the main
        // thread.
        mWorkerThread = new HandlerThread("WebEventWorkerThread");
        mWorkerThread.start();
        mWebEventHandler = new WebEventHandler(mWorkerThread.getLooper());
        // Bound to the main looper so that loadUrl on the WebView always runs on the UI thread,
        // whichever thread produced the reply.
        mUIThreadHandler = new UIThreadHandler(Looper.getMainLooper());
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    public void setActionData(ContentValues actionData) {
        mActionData = actionData;
    }

    /**
     * Must hold the current page URL before trusted calls are made. While it is null,
     * isTrustedPage depends only on WebUtils.isWhitelistedHost(null).
     */
    public void setTriggerPage(String url) {
        mTriggerPage = url;
    }

    /**
     * Whether the page now loaded is on the whitelist or the app's own h5 host: only such a page
     * gets the login cookie, the device ids or app tasks.
     */
    private boolean isTrustedPage() {
        // The volatile field is read once so that the null check and the host comparison both see
        // the same URL.
        String page = mTriggerPage;
        // Since && binds tighter than ||, this reads as: whitelisted, or both non-null and on the
        // same host as HostConfigs.h5Host.
        return WebUtils.isWhitelistedHost(page) || page != null
                && TextUtils.equals(WebUtils.getHost2(page), WebUtils.getHost2(HostConfigs.h5Host));
    }

    /**
     * Try to parse and hand url with WebEvent
     *
     * @param url url to parse and handle
     * @return true if handled
     */
    public boolean handleWebEvent(String url) {
        // Null or empty input returns false, which leaves the caller to load the URL normally.
        if (!TextUtils.isEmpty(url)) {
            if (Log.isDebugEnabled()) {
                Log.d(TAG, "handleWebEvent, url: ", url);
            }
            Uri uri = Uri.parse(url);
            // Opaque URIs have no "//" after the scheme, as in "intent:..." or "mailto:..."; if
            // parsing gives no intent, the method returns false and no action branch is tried.
            if (uri.isOpaque()) { // maybe it's not an h5 web url
                Intent intent = parseUrlIntoIntent(url);
                if (intent != null) {
                    // Adding BROWSABLE, after parseUrlIntoIntent has cleared the component and
                    // selector, limits the launch to activities that accept links from a browser.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "start activity failed : " + e.toString());
                    }
                    // Returns true even when no activity was found, so the WebView does not try to
                    // load the URL as a page.
                    return true;
                }
            } else if (TextUtils.equals(uri.getScheme(), SCHEMA_KKMH)) {
                String host = uri.getHost();
                if (TextUtils.equals(HOST_LOAD_TAOBAO, host)) {
                    tryParseAndInvokeTaobao(uri);
                    return true;
                } else if (TextUtils.equals(HOST_FINISH, host)) {
                    finishCurrentPage();
                    return true;
                } else if (TextUtils.equals(HOST_LOAD_COMIC_DETAIL, host)) {
                    loadComicDetail(uri);
                    return true;
                } else if (TextUtils.equals(HOST_LOAD_TOPIC_DETAIL, host)) {
                    loadTopicDetail(uri);
                    return true;
                } else if (TextUtils.equals(HOST_GET_APP_VERSION, host)) {
                    getAppVersion(uri);
                    return true;
                } else if (TextUtils.equals(HOST_LOGIN, host)) {
                    login();
                    return true;
                } else if (TextUtils.equals(HOST_LOGOUT, host)) {
                    logout(uri);
                    return true;
                } else if (TextUtils.equals(HOST_GET_LOGIN_INFO, host)) {
                    getLoginInfo(uri);
                    return true;
                } else if (TextUtils.equals(HOST_LOGIN_RESULT, host)) {
                    loginResult();
                    return true;
                } else if (TextUtils.equals(HOST_GET_FEED_INFO, host)) {
                    getFeedInfo(uri);
                    return true;
                } else if (TextUtils.equals(HOST_SHOW_TOAST, host)) {
                    showToast(uri);
                    return true;
                } else if (TextUtils.equals(HOST_SYS_DEVICE_INFO, host)) {
                    getSysDeviceInfo(uri);
                    return true;
                } else if (TextUtils.equals(HOST_REVIEW_INFO, host)) {
                    sendReviewInfo(uri);
                    return true;
                } else if (TextUtils.equals(HOST_SHARE, host)) {
                    showShareWindow(uri);
                    return true;
                }
            } else if (WebUtils.openOuterApp(mContext, url, mNotAllowOpenOuterApps)) {
                return true;
            }
        }
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Detached first so that DownloaderManager no longer calls back into this object.
        DownloaderManager.getManager().removeLocalAppListener(mTaskListener);

        if (mWorkerThread != null && mWorkerThread.getLooper() != null) {
            // Quitting the looper drops any checkAppStatus messages still queued on the worker.
            mWorkerThread.getLooper().quit();
        }
        // Clearing these fields makes checkAppStatus, setNeedShare and sendDataToCallback do
        // nothing. A reply already queued on the main thread still runs, but it finds
        // mWebViewWrapper null and skips loadUrl.
        mWebEventHandler = null;
        mUIThreadHandler = null;
        mWebViewWrapper = null;
    }

    private void tryParseAndInvokeTaobao(Uri uri) {
        String appUri;
        String webUri;
        try {
            // Uri.getQueryParameter has already decoded the value once, so this decodes it a
            // second time: "%253A" becomes "%3A" here and then ":". A missing parameter passes
            // null, and decode throws NullPointerException.
            appUri = URLDecoder.decode(uri.getQueryParameter("appUri"), "UTF-8");
            webUri = URLDecoder.decode(uri.getQueryParameter("webUri"), "UTF-8");
        } catch (UnsupportedEncodingException | NullPointerException e) {
            Log.e(TAG, e.toString());
            return;
        }

        // If the named package is installed, appUri is launched as an intent; otherwise webUri is
        // loaded in the current WebView.
        PackageInfo info = LocalAppManager.getInstance().getPackageInfo(mContext, "com.taobao.taobao");
        if (info != null) {
            try {
                Intent intent = Intent.parseUri(appUri, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector makes the intent resolve only by its action,
                // data and categories, not by a class named in the URI.
                intent.setComponent(null);
                intent.setSelector(null);
                mContext.startActivity(intent);
            } catch (URISyntaxException e) {
                Log.e(TAG, e.toString());
            }
        } else {
            mWebViewWrapper.loadUrl(webUri);
        }
    }

    private void finishCurrentPage() {
        // Acts only when the context is an Activity. The listener is told after finish(), which
        // only schedules the activity's end.
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();

            if (mOnFinishListener != null) {
                mOnFinishListener.onFinish();
            }
        }
    }

    private void loadComicDetail(Uri uri) {
        long comicId;
        try {
            // Long.parseLong(null) throws NumberFormatException, so a missing id returns quietly,
            // the same as a malformed one.
            comicId = Long.parseLong(uri.getQueryParameter(PARAM_ID));
        } catch (NumberFormatException e) {
            return;
        }
        // Passed as the referrer and may be null when the URL has no title.
        String title = uri.getQueryParameter(PARAM_TITLE);
        LaunchComicDetail.fromId(comicId)
                .setReferrer(title)
                .launch(mContext);
    }

    private void loadTopicDetail(Uri uri) {
        long topicId;
        try {
            topicId = Long.parseLong(uri.getQueryParameter(PARAM_ID));
        } catch (NumberFormatException e) {
            return;
        }

        LaunchTopicDetail.of(topicId)
                .launch(mContext);
    }


    private void getAppVersion(Uri uri) {
        // The callback may be null, in which case UIThreadHandler drops the reply.
        String callBack = getCallback(uri);
        JSONObject data = new JSONObject();
        try {
            data.put(PARAM_VERSION_CODE, Client.versionCode);
            data.put(PARAM_APP_VERSION_NAME, Client.versionName);
        } catch (JSONException e) {
            Log.e(TAG, "[getAppVersion] failed : " + e.toString());
            return;
        }
        sendDataToCallback(callBack, data.toString());
    }

    private void login() {
        KKAccountManager.getInstance().launchLogin(mContext);
    }

    private void logout(Uri uri) {
        if (KKAccountManager.getInstance().isLoggedIn()) {
            KKAccountManager.getInstance().logout(mContext);
        }
        // getBooleanQueryParameter treats "false" and "0" as false and any other value as true, so
        // needRelogin=1 logs out and then opens the login screen.
        boolean needRelogin = uri.getBooleanQueryParameter(PARAM_NEED_RELOGIN, false);
        if (needRelogin) {
            login();
        }
    }

    private void getLoginInfo(Uri uri) {
        // On an untrusted page the call returns without any reply, so the page's callback never
        // fires.
        if (!isTrustedPage()) {
            return;
        }
        String callBack = getCallback(uri);
        JSONObject data = new JSONObject();
        try {
            data.put(PARAM_GET_LOGIN_INFO, CookieMgr.getInstance().loadCookieString(mContext));
        } catch (JSONException e) {
            Log.e(TAG, "[getLoginInfo] failed : " + e.toString());
            return;
        }
        sendDataToCallback(callBack, data.toString());
    }

    /**
     * 获取评论信息
     */
    private void sendReviewInfo(Uri uri) {
        String callBack = getCallback(uri);
        JSONObject ret = new JSONObject();
        try {
            // Each pair is put under its own key, and ContentValues.get supplies the stored value
            // with its type.
            if (mActionData != null && mActionData.size() > 0) {
                for (String key : mActionData.keySet()) {
                    ret.put(key, mActionData.get(key));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "[sendReviewInfo] failed : " + e.toString());
            return;
        }
        sendDataToCallback(callBack, ret.toString());
    }

    private void loginResult() {
        // When logged in, "getLoginStatus" is called at once with status "1"; otherwise only the
        // login screen opens and no reply is sent from here.
        if (KKAccountManager.getInstance().isLoggedIn()) {
            JSONObject result = new JSONObject();
            try {
                result.put(PARAM_LOGIN_RESULT, "1");
            } catch (JSONException e) {
                Log.e(TAG, "[loginResult] failed : " + e.toString());
                return;
            }
            sendDataToCallback(CALL_BACK_LOGIN_RESULT, result.toString());
        } else {
            login();
        }
    }

    /**
     * Unlike loginResult, this always replies, with "0" when the user is not logged in.
     */
    public void sendLoginResultCallBack() {
        JSONObject result = new JSONObject();
        String loginResult = KKAccountManager.getInstance().isLoggedIn() ? "1" : "0";
        try {
            result.put(PARAM_LOGIN_RESULT, loginResult);
        } catch (JSONException e) {
            Log.e(TAG, "[sendLoginResultCallBack] failed : " + e.toString());
            return;
        }
        sendDataToCallback(CALL_BACK_LOGIN_RESULT, result.toString());
    }

    private void sendReviewInfoCallBack() {
        if (KKAccountManager.getInstance().isLoggedIn()) {
            JSONObject result = new JSONObject();
            try {
                result.put(PARAM_LOGIN_RESULT, "1");
            } catch (JSONException e) {
                Log.e(TAG, "[loginResult] failed : " + e.toString());
                return;
            }
            sendDataToCallback(CALL_BACK_LOGIN_RESULT, result.toString());
        }
    }

    /**
     * Parse {@param url} into intent
     *
     * @param url url need to parse
     * @return an intent or null for invalid url
     */
    private Intent parseUrlIntoIntent(String url) {
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                // URI_INTENT_SCHEME parses the "intent:" syntax with its extras; on a syntax error
                // the method logs it and returns null.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.setComponent(null);
                intent.setSelector(null);
            } catch (URISyntaxException e) {
                Log.e(TAG, "parse intent failed : " + e.toString());
            }
        }
        return intent;
    }

    private void getFeedInfo(Uri uri) {
        String callBack = getCallback(uri);
        JSONObject ret = new JSONObject();
        try {
            if (mActionData != null && mActionData.size() > 0) {
                for (String key : mActionData.keySet()) {
                    ret.put(key, mActionData.get(key));
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "[getFeedInfo] failed : " + e.toString());
            return;
        }
        sendDataToCallback(callBack, ret.toString());
    }

    private void showToast(Uri uri) {
        // A missing text shows nothing. A time of exactly "1" gives a long toast, and any other
        // value, or none, gives a short one.
        String text = uri.getQueryParameter(PARAM_TEXT);
        String time = uri.getQueryParameter(PARAM_TIME);
        if (text == null) {
            return;
        }

        UIUtils.showToast(text + "", "1".equals(time) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (Log.isDebugEnabled()) {
            Log.d(TAG, "showToast, text: ", text);
        }
    }

    private void getSysDeviceInfo(Uri uri) {
        if (!isTrustedPage()) {
            return;
        }
        String callBack = getCallback(uri);
        JSONObject ret = new JSONObject();
        try {
            // These key names are the fields the page reads, so renaming one changes what the page
            // sees.
            ret.put("IMEI", Client.deviceId);
            ret.put("muid", Client.deviceIdHash);
            ret.put("idfa", "");
            ret.put("device_id", Client.identity);
            long userId = KKAccountManager.getInstance().getCurrentUserId();
            // A negative id is sent as 0, so -1 is reported as 0.
            ret.put("user_id", userId >= 0 ? userId : 0); // 负数时传0
            ret.put("app_version", Client.versionCode);
            ret.put("lib_version", "1.6.34");
            ret.put("manufacturer", Client.manufacturer);
            ret.put("model", Client.model);
            ret.put("os", "Android");
            ret.put("os_version", Client.systemVersion);
            ret.put("screen_height", Client.screenHeight);
            ret.put("screen_width", Client.screenWidth);
            // True only when Client.network equals "WIFI" exactly, in that case.
            ret.put("wifi", "WIFI".equals(Client.network));
            ret.put("carrier", Client.carrierName);
            ret.put("network_type", Client.network);
        } catch (JSONException e) {
            Log.e(TAG, "[getSysDeviceInfo] failed : " + e.toString());
            return;
        }
        sendDataToCallback(callBack, ret.toString());
    }

    private void showShareWindow(Uri uri) {
        // Every path ends with a reply built by Event.buildResult, with code 0 and "success" or
        // code 1 and "fail".
        String callBack = getCallback(uri);
        try {
            String shareParam = uri.getQueryParameter("param");
            if (TextUtils.isEmpty(shareParam)) {
                sendDataToCallback(callBack, Event.buildResult(null, 1, "fail"));
                return;
            }

            if (Log.isDebugEnabled()) {
                Log.d(TAG, "showShareWindow, param: ", shareParam);
            }
            if (TextUtils.isEmpty(shareParam)) {
                sendDataToCallback(callBack, Event.buildResult(null, 1, "fail"));
                return;
            }
            // "param" must be a JSON object containing a "data" object; otherwise a JSONException
            // is thrown and caught below as a failure.
            JSONObject shareData = new JSONObject(shareParam).getJSONObject("data");
            ShareManager.getInstance().share(mContext, ShareManager.ShareInfo.fromJson(shareData), 3, null);
        } catch (Exception e) {
            Log.e(TAG, "[callShareWindow] failed : " + e.toString());
            sendDataToCallback(callBack, Event.buildResult(null, 1, "fail"));
            return;
        } catch (Throwable e) {
            sendDataToCallback(callBack, Event.buildResult(null, 1, "fail"));
            throw e;
        }
        // Success is reported once ShareManager.share returns, not when the user finishes sharing.
        sendDataToCallback(callBack, Event.buildResult(null, 0, "success"));
    }

    @JavascriptInterface
    public void checkAppStatus(String jsonString) {
        // Empty input is logged and dropped, and no callback is made.
        if (TextUtils.isEmpty(jsonString)) {
            Log.w(TAG, "[checkAppStatus] failed with empty jsonString : " + jsonString);
            return;
        }

        // Parsing and package lookups are moved to the worker thread; the raw JSON string travels
        // as msg.obj.
        if (mWebEventHandler != null) {
            mWebEventHandler.obtainMessage(MSG_CHECK_APPS_STATUS, jsonString).sendToTarget();
        }
    }

    @JavascriptInterface
    public void registerTaskListener(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            Log.w(TAG, "[registerTaskListener] failed with empty jsonString : " + jsonString);
            return;
        }

        try {
            JSONObject json = new JSONObject(jsonString);
            // The function name may be under "callBack" or "callback"; a missing or empty name
            // leaves the current registration unchanged.
            String callbackFunction = getCallback(json);
            if (!TextUtils.isEmpty(callbackFunction)) {
                String oldCallback = mTaskCallback;
                mTaskCallback = callbackFunction;
                // The listener is added only when going from no callback to one, so registering
                // again swaps the function name without adding a second listener.
                if (TextUtils.isEmpty(oldCallback)) {
                    DownloaderManager.getManager().addLocalAppListener(mTaskListener);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "[registerTaskListener] : input json error : " + e);
        }
    }

    @JavascriptInterface
    public void executeTasks(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            Log.w(TAG, "[executeTasks] failed with empty jsonString : " + jsonString);
            return;
        }
        // Download and open tasks run only for the whitelisted or own-host page set via
        // setTriggerPage.
        if (!isTrustedPage()) {
            return;
        }

        JSONArray jsonArray;
        try {
            JSONObject json = new JSONObject(jsonString);
            jsonArray = json.getJSONArray(PARAM_TASK_ARRAY);
        } catch (JSONException e) {
            Log.e(TAG, "[executeTasks] : input json error : " + e);
            return;
        }

        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }

        // Each task is handled separately, so a malformed entry is logged and skipped while later
        // ones still run.
        for (int i = 0; i < jsonArray.length(); i++) {

            try {
                JSONObject taskJson = jsonArray.getJSONObject(i);
                handleExecuteTask(taskJson);
            } catch (JSONException e) {
                Log.e(TAG, "[executeTasks] : handleExecuteTask error : " + e);
            }
        }
    }

    private void handleExecuteTask(JSONObject taskJson) throws JSONException {
        if (Log.isDebugEnabled()) {
            Log.d(TAG, "handleExecuteTask, taskJson: ", taskJson == null ? "is null" : taskJson.toString());
        }
        // type, appId, pName, appHash, notiTitle and url are required, because getInt and
        // getString throw when any is missing; versionCode is optional and defaults to 0.
        int type = taskJson.getInt(PARAM_TYPE);
        int appId = taskJson.getInt(PARAM_APP_ID);
        String packageName = taskJson.getString(PARAM_PACKAGE_NAME);
        String hash = taskJson.getString(PARAM_APP_HASH);
        String title = taskJson.getString(PARAM_NOTI_TITLE);
        String downloadUrl = taskJson.getString(PARAM_URL);
        long versionCode = taskJson.optLong(PARAM_VERSION_CODE);
        // appId must be positive, and the package name and url must be non-empty, before anything
        // is opened or downloaded.
        if (appId <= 0 || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(downloadUrl)) {
            Log.e(TAG, "[executeTasks] : invalid parameters");
            return;
        }

        // Type 4 opens the installed package. Any other type starts a download, and type 2 marks
        // it as manually paused.
        if (type == 4) { //直接打开
            DownloaderManager.getManager().open(mContext, packageName);

        } else { //下载

            String track = taskJson.optString(PARAM_TRACK);

            // getOrNew looks up the record by appId, so repeating a task for the same app updates
            // that record rather than adding another.
            DownloadInfo downloadInfo = DownloadInfo.getOrNew(appId);
            downloadInfo.setFileType(1);
            downloadInfo.setVersion(versionCode);
            downloadInfo.setAppId(appId);
            downloadInfo.setUrl(downloadUrl);
            downloadInfo.setTitle(title);
            if (!TextUtils.isEmpty(track)) {
                downloadInfo.setTrackJson(track);
            }
            downloadInfo.setPackageName(packageName);
            downloadInfo.setDownloadTriggerPage(mTriggerPage);

            downloadInfo.setHash(hash);
            downloadInfo.setManualPaused(type == 2);
            downloadInfo.setShowInNotification(false);
            downloadInfo.setPath(downloadInfo.getApkDefaultPath());
            downloadInfo.setDownloadType(1);
            downloadInfo.setTaskType(type);
            downloadInfo.setDownloadId(downloadInfo.generateDownloadId());
            // The cached record is refreshed with all fields set before the service is started
            // with it.
            downloadInfo.updateCache();
            DownloaderService.startService(mContext, downloadInfo);
        }
    }

    /**
     * Added by registerTaskListener and removed in onDestroy. Each status update becomes an object
     * with appId, pName, status, currentBytes and totalBytes, which is sent to mTaskCallback.
     */
    private DownloaderManager.TaskListener mTaskListener = new DownloaderManager.TaskListener() {
        @Override
        public void onTaskStatusUpdated(DownloaderManager.TaskStatus taskInfo) {
            if (TextUtils.isEmpty(mTaskCallback) || taskInfo == null) {
                return;
            }

            JSONObject data = new JSONObject();
            try {
                data.put(PARAM_APP_ID, taskInfo.appId);
                data.put(PARAM_PACKAGE_NAME, taskInfo.pName);
                data.put(PARAM_STATUS, taskInfo.status);
                data.put(PARAM_CURRENT_BYTES, taskInfo.currBytes);
                data.put(PARAM_TOTAL_BYTES, taskInfo.totalBytes);
            } catch (JSONException e) {
                return;
            }
            sendDataToCallback(mTaskCallback, data.toString());
        }
    };

    @JavascriptInterface
    public String getMuid() {
        // An untrusted page gets null instead of the hashed device id.
        return isTrustedPage() ? Client.deviceIdHash : null;
    }

    @JavascriptInterface
    public void setNeedShare(final boolean needShare) {
        // Runs only inside a CommonHybridActivity; the call is posted because bridge methods run
        // off the UI thread, while the activity's views must be changed on it.
        if (mUIThreadHandler == null || !(mContext instanceof CommonHybridActivity)) {
            return;
        }

        mUIThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ((CommonHybridActivity) mContext).setFragmentFullscreen(needShare);
            }
        });
    }

    @JavascriptInterface
    public void copy(String content) {
        // Uses the application's clipboard service and stores the content under the label "text".
        ClipboardManager clipboard = (ClipboardManager) XMApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
    }

    /**
     * 下载file，只处理apk
     *
     * @param url 文件地址
     * @return 1表示处理成功
     */
    @JavascriptInterface
    public int downloadFile(String url) {
        // Only an extension equal to "apk", with that exact case, is opened through
        // UIUtils.openUrl and returns 1; anything else returns 0 and nothing happens.
        String extension = FileUtils.getFileExtension(url);
        if ("apk".equals(extension)) {
            UIUtils.openUrl(mContext, url);
            return 1;
        }
        return 0;
    }

    private class WebEventHandler extends Handler {

        public WebEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_APPS_STATUS:
                    checkAppStatus2(msg);
                    break;
            }
        }

        private void checkAppStatus2(Message msg) {
            // The raw JSON string that checkAppStatus put in the message.
            String jsonString = (String) msg.obj;

            JSONArray appArray;
            String callbackFunction;
            try {
                JSONObject json = new JSONObject(jsonString);
                appArray = json.getJSONArray(PARAM_APPS);
                callbackFunction = getCallback(json);
            } catch (JSONException e) {
                Log.e(TAG, "[checkAppStatus] : input json error : " + e);
                return;
            }

            // A missing callback or an empty apps array sends nothing, so the page waits with no
            // reply.
            if (TextUtils.isEmpty(callbackFunction) || appArray == null || appArray.length() == 0) {
                Log.e(TAG, "[checkAppStatus] : invalid input");
                return;
            }

            // Check package info
            JSONArray updateStatus = new JSONArray();
            JSONObject app = null;
            for (int i = 0; i < appArray.length(); i++) {
                try {
                    app = appArray.getJSONObject(i);
                    if (app == null) {
                        Log.e(TAG, "[checkAppStatus] : json at index " + i + " is null");
                        continue;
                    }
                    int appId = app.getInt(PARAM_APP_ID);
                    String packageName = app.getString(PARAM_PACKAGE_NAME);
                    // appId, pName and versionCode are required per entry; an entry missing one of
                    // them is left out of the reply.
                    int currentVersionCode = app.getInt(PARAM_APP_VERSION_CODE);
                    PackageInfo info = LocalAppManager.getInstance().getPackageInfo(mContext, packageName);

                    int status = STATUS_APP_NORMAL;
                    if (null != info) {
                        // Installed but below the requested versionCode gives UPDATABLE (5);
                        // otherwise INSTALLED (4).
                        boolean isUpdatable = LocalAppManager.getInstance().isVersionBelow(info, currentVersionCode);
                        if (isUpdatable) {
                            status = STATUS_APP_UPDATABLE;
                        } else {
                            status = STATUS_APP_INSTALLED;
                        }
                    } else { // if no installed, check file status
                        status = STATUS_APP_NORMAL;
                    }

                    // Download state overrides every status except INSTALLED. For example, an
                    // installed older version with download state 1 becomes PAUSED (2) instead of
                    // UPDATABLE, and an app that is not installed with state 3 becomes DOWNLOADED
                    // (3). States outside 0 to 4 keep the earlier status.
                    if (status != STATUS_APP_INSTALLED) {
                        int downloadStatus = DownloadInfo.getDownloadStatus(appId);
                        switch (downloadStatus) {
                            case 0:
                                status = STATUS_APP_DOWNLOADING;
                                break;
                            case 1:
                                status = STATUS_APP_PAUSED;
                                break;
                            case 2:
                            case 3:
                                status = STATUS_APP_DOWNLOADED;
                                break;
                            case 4:
                                status = STATUS_APP_WAIT;
                                break;
                        }
                    }

                    // The input object itself gets the status added, so the reply echoes each
                    // entry's original fields plus "status".
                    app.put(PARAM_STATUS, status);
                    updateStatus.put(app);
                } catch (JSONException e) {
                    // A failed entry is left out, so the reply array can be shorter than the input
                    // and is not matched to it by position.
                    Log.e(TAG, "[checkAppStatus] : update package info failed : " + e.toString() + ", for : " + app);
                }
            }

            // The reply is sent even when every entry failed, in which case it is "[]".
            sendDataToCallback(callbackFunction, updateStatus.toString());
        }
    }

    private class UIThreadHandler extends Handler {

        UIThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Built by sendDataToCallback; if no callback name is found, the message is dropped.
            ContentValues contentValues = (ContentValues) msg.obj;
            String callbackFunction = getCallback(contentValues);
            if (!TextUtils.isEmpty(callbackFunction)) {
                String callback;
                String data = contentValues.getAsString(PARAM_DATA);
                if (TextUtils.isEmpty(data)) {
                    // Empty data calls the function with no arguments.
                    callback = "javascript:" + callbackFunction + "()";
                } else {
                    String escapedData = WebUtils.escapeQuotes(data);
                    // The data is passed to the page as one single-quoted string after
                    // WebUtils.escapeQuotes, so the page must parse it itself. For example,
                    // callback "onInfo" with data "{}" becomes "javascript:onInfo('{}')".
                    callback = "javascript:" + callbackFunction + "('" + escapedData + "')";
                }

                if (Log.isDebugEnabled()) {
                    Log.d(TAG, "UIThreadHandler.handleMessage, will callback : ", callback);
                }
                // The wrapper is null after onDestroy, and the reply is then dropped.
                if (mWebViewWrapper != null) {
                    mWebViewWrapper.loadUrl(callback);
                }
            }
        }
    }

    /**
     * May be called from any thread, since delivery always happens on the main looper; after
     * onDestroy it does nothing.
     */
    private void sendDataToCallback(String callback, String data) {
        if (mUIThreadHandler != null) {
            Message m = mUIThreadHandler.obtainMessage();
            ContentValues extras = new ContentValues();
            extras.put(PARAM_CALLBACK, callback);
            extras.put(PARAM_DATA, data);
            m.obj = extras;
            mUIThreadHandler.sendMessage(m);
        }
    }

    private String getCallback(Uri uri) {
        String callback;
        if (uri == null) {
            callback = null;
        } else {
            // Tries the camelCase "callBack" first, then "callback" if that is empty or missing.
            callback = uri.getQueryParameter(PARAM_CALLBACK);
            if (TextUtils.isEmpty(callback)) {//不区分大小写
                callback = uri.getQueryParameter(PARAM_CALLBACK.toLowerCase());
            }
        }
        return callback;
    }

    private String getCallback(ContentValues contentValues) {
        String callback;
        if (contentValues == null) {
            callback = null;
        } else {
            callback = contentValues.getAsString(PARAM_CALLBACK);
            if (TextUtils.isEmpty(callback)) {
                callback = contentValues.getAsString(PARAM_CALLBACK.toLowerCase());
            }
        }
        return callback;
    }

    private String getCallback(JSONObject object) {
        String callback;
        if (object == null) {
            callback = null;
        } else {
            // optString returns "" for a missing key, so this overload gives an empty string
            // rather than null when neither spelling is present.
            callback = object.optString(PARAM_CALLBACK);
            if (TextUtils.isEmpty(callback)) {
                callback = object.optString(PARAM_CALLBACK.toLowerCase());
            }
        }
        return callback;
    }
}

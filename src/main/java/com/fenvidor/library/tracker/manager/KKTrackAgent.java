/*
 * Wraps the SensorsData analytics SDK in a process-wide singleton that builds, enriches and sends
 * tracking events. init must run first: it picks the project name, creates the SDK instance and
 * identifies the user, and until then the send methods only log an error. Event payloads are kept
 * as BaseModel objects in a shared list keyed by EventType. getModel creates them on first lookup,
 * and they are removed once sent, except the StableStatus model, which is kept to hold device and
 * network fields. Those fields, the channel, the A/B test list and a per-device bucket number are
 * merged into outgoing events or into the Base64 payload built by createServerTrackData.
 */
package com.fenvidor.library.tracker.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.fenvidor.library.tracker.EventType;
import com.fenvidor.library.tracker.entity.AppInstallModel;
import com.fenvidor.library.tracker.entity.BaseModel;
import com.fenvidor.library.tracker.entity.EventModel;
import com.fenvidor.library.tracker.entity.StableStatusModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class KKTrackAgent {
    private static final String TAG = KKTrackAgent.class.getSimpleName();
    private static KKTrackAgent sKKTrackAgent;
    /**
     * Pending event models. In practice there is one per EventType, because getModel returns the
     * first match before adding. Access is guarded by the class lock.
     */
    private final List<BaseModel> mTrackModelList = new ArrayList<>();
    private SensorsDataAPI mSensorsDataAPI;
    private String mProjectName = "project_x_1_prod";

    /**
     * Device bucket from 0 to 99, computed in init. -1 means init has not run, and
     * createPrePropertyJson then omits abtest_group. This is separate from the string list
     * mAbTestGroup.
     */
    private int mAbtestGroup = -1;
    /**
     * Placeholder until init stores the caller's channel, which is then copied into every model or
     * property set that is sent.
     */
    private String mChannel = "无法获取";
    private List<String> mAbTestGroup = new ArrayList<>();
    private static final String DEFAULT_ABTEST_STRING = "空列表";

    private KKTrackAgent() {
    }

    public static synchronized KKTrackAgent getInstance() {
        if (sKKTrackAgent == null) {
            synchronized (KKTrackAgent.class) {
                sKKTrackAgent = new KKTrackAgent();
            }
        }
        return sKKTrackAgent;
    }

    //记录abtest分组
    public void setAbTestGroup(List<String> abtestGoups) {
        // The list is stored by reference, so getAbTestGroup may later append the default entry to
        // the caller's own list.
        this.mAbTestGroup = abtestGoups;
    }

    //从获取abtestGroup配置，如果没有配置表示没有参与ABTEST使用的空数据
    public List<String> getAbTestGroup() {
        synchronized (KKTrackAgent.class) {
            // An empty list gets the single DEFAULT_ABTEST_STRING entry appended in place, so sent
            // models always carry a non-empty abtestSign. The change persists for later calls.
            if (mAbTestGroup.size() == 0) {
                mAbTestGroup.add(DEFAULT_ABTEST_STRING);
            }
        }
        return mAbTestGroup;
    }


    /**
     * 10 * 60 * 1000 = 600000 milliseconds, which is a flush every ten minutes.
     */
    private static final int FLUSH_INTERNAL_TIME = 10 * 60 * 1000;
    //数据队列达到这个数量主动发送请求
    private static final int FLUSH_DATA_SIZE = 200;


    //isTest决定项目名和调试模式，enableSSL决定是否使用https地址
    public void init(Context applicationContext,boolean isTest, boolean enableSSL, String deviceIdentifyCode, String userIdentifyCode, String channel) {
        // Set before the URL builders below because both of them read mProjectName.
        mProjectName = isTest ? "project_x_1_test" : "project_x_1_prod";
        mChannel = channel;
        // hashCode may be negative and Java's % keeps the sign, so abs maps the result into 0..99.
        // For example, a hash of -1234 gives -1234 % 100 = -34, then 34. nameUUIDFromBytes is
        // deterministic, so the same device identifier always yields the same bucket.
        mAbtestGroup = Math.abs(UUID.nameUUIDFromBytes(deviceIdentifyCode.getBytes()).hashCode() % 100);
        String SA_SERVER_URL = createDataReceiveUrl(enableSSL);
        String SA_CONFIGURE_URL = createConfigDispatchUrl(enableSSL);
        // The first call configures the shared instance with the server URL and debug mode (the
        // served SDK takes no config URL). The next call only fetches that instance.
        SensorsDataAPI.sharedInstance(applicationContext, SA_SERVER_URL, isTest ? SensorsDataAPI.DebugMode.DEBUG_AND_TRACK : SensorsDataAPI.DebugMode.DEBUG_OFF);
        mSensorsDataAPI = SensorsDataAPI.sharedInstance(applicationContext);
        if (mSensorsDataAPI == null) {
            Log.e(TAG, "SensorsDataAPI init error , can't create instance");
            return;
        }
        //设置有多少条SDK数据时发送一次
        mSensorsDataAPI.setFlushBulkSize(FLUSH_DATA_SIZE);
        //设置发送数据池的时间间隔
        mSensorsDataAPI.setFlushInterval(FLUSH_INTERNAL_TIME);

        // A non-empty user identifier takes precedence, and the device identifier is the fallback
        // identity.
        if (!TextUtils.isEmpty(userIdentifyCode)) {
            trackUser(userIdentifyCode);
        } else {
            trackUser(deviceIdentifyCode);
        }
    }


    private String createDataReceiveUrl(boolean enableSSL) {
        return enableSSL ? "https://sa.tracker.example/sa?project=" + mProjectName : "http://sa.tracker.example/sa?project=" + mProjectName;
    }

    private String createConfigDispatchUrl(boolean enableSSL) {
        return enableSSL ? "https://sa.tracker.example/config/?project=" + mProjectName : "http://sa.tracker.example/config/?project=" + mProjectName;
    }

    /**
     * Counts pending models, including the StableStatus entry once any caller has looked it up.
     */
    public synchronized int getTrackCount() {
        synchronized (KKTrackAgent.class) {
            return mTrackModelList.size();
        }
    }

    /**
     * Find-or-create lookup: it returns the first stored model whose PropertyEvent equals the
     * given type, otherwise it creates one with BaseModel.newInstance and stores it. Even
     * read-only callers such as getPropertyJson and isModelValid therefore add an entry to the
     * list.
     */
    public synchronized BaseModel getModel(EventType propertyEvent) {
        synchronized (KKTrackAgent.class) {
            for (int i = 0, size = mTrackModelList.size(); i < size; i++) {
                BaseModel model = mTrackModelList.get(i);
                if (propertyEvent.equals(model.PropertyEvent)) {
                    return model;
                }
            }
            BaseModel baseModel = BaseModel.newInstance(propertyEvent);
            mTrackModelList.add(baseModel);
            return baseModel;
        }
    }

    public String getProjectName() {
        return mProjectName;
    }

    public String getPropertyJson(EventType propertyEvent) {
        return getModel(propertyEvent).toJSON();
    }

    public boolean isModelValid(EventType propertyEvent) {
        return getModel(propertyEvent).isValid();
    }

    public void removeModel(EventType propertyEvent) {
        synchronized (KKTrackAgent.class) {
            // The StableStatus model is never removed, so its device and network fields survive
            // across events and stay available to createPrePropertyJson and notifyNetworkChange.
            if (EventType.StableStatus.equals(propertyEvent)) {
                return;
            }
            // Only the first matching entry is removed, and a type with no entry leaves the list
            // unchanged.
            int removeIndex = -1;
            int size = mTrackModelList.size();
            for (int i = 0; i < size; i++) {
                if (propertyEvent.equals(mTrackModelList.get(i).PropertyEvent)) {
                    removeIndex = i;
                    break;
                }
            }
            if (removeIndex >= 0) {
                mTrackModelList.remove(removeIndex);
            }
        }
    }

    /**
     * Stamps the stored model with the channel and the A/B test list. If isValid fails, the model
     * is discarded without sending; otherwise it is converted to JSON and passed to the SDK under
     * getEventKey().
     */
    public void track(EventType propertyEvent) {
        BaseModel model = getModel(propertyEvent);
        model.channels = mChannel;
        //如果没有abtest数据就添加默认值
        model.abtestSign = getAbTestGroup();
        if (!model.isValid()) {
            removeModel(propertyEvent);
            return;
        }
        if (mSensorsDataAPI != null) {
            try {
                String propertyJSON = model.toJSON();
                JSONObject properties = new JSONObject(propertyJSON);
                mSensorsDataAPI.track(model.getEventKey().toString(), properties);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs even when JSON parsing throws, so a model is dropped after one attempt.
                // When the SDK is null, the model instead stays in the list with its fields.
                removeModel(propertyEvent);
            }
        } else {
            Log.e(TAG, "SensorsDataAPI track error#" + propertyEvent);
        }
    }

    /**
     * Sends caller-built properties unchanged under the enum's toString(), without the channel or
     * A/B fields that the model-based overload adds.
     */
    public void track(EventType propertyEvent, JSONObject properties) {
        if (mSensorsDataAPI != null) {
            mSensorsDataAPI.track(propertyEvent.toString(), properties);
        } else {
            Log.e(TAG, "SensorsDataAPI track error# track " + propertyEvent);
        }
    }

    public void track(String propertyEvent, JSONObject properties) {
        if (mSensorsDataAPI != null) {
            try {
                // These puts modify the caller's JSONObject. A null properties object throws
                // inside the try and is only printed, so nothing is sent.
                properties.put("Channels", mChannel);
                properties.put("PropertyEvent", propertyEvent);
                mSensorsDataAPI.track(propertyEvent, properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "SensorsDataAPI track error# track " + propertyEvent);
        }
    }


    /**
     * Builds an event payload without going through the SDK. It stamps the model, wraps it in an
     * EventModel carrying both identities and a timestamp, and merges the stable device fields.
     * The result is URL-safe Base64 with no line breaks, using - and _ in place of + and /.
     */
    public String createServerTrackData(BaseModel model, String loginUserIdentify, String uid) {
        //设置abtest
        model.abtestSign = getAbTestGroup();
        model.channels = mChannel;

        EventModel newInstance = createEventModel(model, loginUserIdentify, uid);
        // getBytes here uses the platform default charset.
        return Base64.encodeToString(createPrePropertyJson(newInstance.toJSON()).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private EventModel createEventModel(BaseModel model, String loginUserIdentify, String uid) {
        EventModel newInstance = EventModel.newInstance();
        newInstance.distinct_id = loginUserIdentify;
        newInstance.original_id = uid;
        // The event time is taken when the payload is built, in epoch milliseconds.
        newInstance.time = System.currentTimeMillis();
        newInstance.type = "track";
        newInstance.event = model.getEventKey();
        newInstance.project = mProjectName;
        newInstance.properties = model;
        return newInstance;
    }

    private JSONObject createPrePropertyJson(JSONObject trackJsonData) {
        //做一些数据提前添加操作
        StableStatusModel stableStatusModel;
        try {
            // getModel creates the StableStatus entry on first use. If that instance is not a
            // StableStatusModel, the cast throws and the catch below returns the payload without
            // these extra fields.
            stableStatusModel = (StableStatusModel) getInstance().getModel(EventType.StableStatus);
            // Only a payload with a non-null properties object is enriched; any other payload is
            // returned as parsed.
            if (!trackJsonData.isNull("properties")) {
                JSONObject jsonObject = (JSONObject) trackJsonData.get("properties");
                // Each stable field is copied only when it is set (a non-empty string or a
                // non-zero size), so unset values never overwrite what the model already wrote. If
                // an exception occurs partway through, the earlier puts stay in the object.
                if (!TextUtils.isEmpty(stableStatusModel.$app_version)) {
                    jsonObject.put("$app_version", stableStatusModel.$app_version);
                }
                if (!TextUtils.isEmpty(stableStatusModel.$country)) {
                    jsonObject.put("$country", stableStatusModel.$country);
                }
                if (!TextUtils.isEmpty(stableStatusModel.$city)) {
                    jsonObject.put("$city", stableStatusModel.$city);
                }
                if (!TextUtils.isEmpty(stableStatusModel.$province)) {
                    jsonObject.put("$province", stableStatusModel.$province);
                }
                if (!TextUtils.isEmpty(stableStatusModel.$lib)) {
                    jsonObject.put("$lib", stableStatusModel.$lib);
                }
                if (!TextUtils.isEmpty(stableStatusModel.$lib_version)) {
                    jsonObject.put("$lib_version", stableStatusModel.$lib_version);
                }
                if (!TextUtils.isEmpty(stableStatusModel.$manufacturer)) {
                    jsonObject.put("$manufacturer", stableStatusModel.$manufacturer);
                }
                if (!TextUtils.isEmpty(stableStatusModel.$model)) {
                    jsonObject.put("$model", stableStatusModel.$model);
                }
                if (!TextUtils.isEmpty(stableStatusModel.$os)) {
                    jsonObject.put("$os", stableStatusModel.$os);
                }
                if (!TextUtils.isEmpty(stableStatusModel.$os_version)) {
                    jsonObject.put("$os_version", stableStatusModel.$os_version);
                }
                if (stableStatusModel.$screen_height != 0) {
                    jsonObject.put("$screen_height", stableStatusModel.$screen_height);
                }
                if (stableStatusModel.$screen_width != 0) {
                    jsonObject.put("$screen_width", stableStatusModel.$screen_width);
                }
                // $wifi has no unset state here, so it is written on every enriched payload. It
                // stays false until notifyNetworkChange reports "WIFI".
                jsonObject.put("$wifi", stableStatusModel.$wifi);
                if (!TextUtils.isEmpty(stableStatusModel.$browser)) {
                    jsonObject.put("$browser", stableStatusModel.$browser);
                }
                if (!TextUtils.isEmpty(stableStatusModel.$browser_version)) {
                    jsonObject.put("$browser_version", stableStatusModel.$browser_version);
                }
                if (!TextUtils.isEmpty(stableStatusModel.$carrier)) {
                    jsonObject.put("$carrier", stableStatusModel.$carrier);
                }
                if (!TextUtils.isEmpty(stableStatusModel.$network_type)) {
                    jsonObject.put("$network_type", stableStatusModel.$network_type);
                }
                // abtest_group is added only after init has computed the bucket.
                if (mAbtestGroup != -1) {
                    jsonObject.put("abtest_group", mAbtestGroup);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trackJsonData;
    }

    private String createPrePropertyJson(String trackJson) {
        String result;
        try {
            JSONObject trackJsonData = new JSONObject(trackJson);
            result = createPrePropertyJson(trackJsonData).toString();
        } catch (Exception e) {
            // If the JSON cannot be parsed or enriched, the original string is returned so the
            // caller still gets a payload.
            result = trackJson;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true only when an entry in the running process list has this process's pid and a
     * name equal to the package name, which is the default name of an app's main process.
     */
    private boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the identifier to the SDK's identify call. init calls this with the user or device
     * identifier.
     */
    public void trackUser(String deviceId) {
        if (mSensorsDataAPI != null) {
            mSensorsDataAPI.identify(deviceId);
        } else {
            Log.e(TAG, "SensorsDataAPI track error#trackUser deviceId=" + deviceId);
        }
    }

    /**
     * Passes uid to the SDK's login call. trackLogout below calls the SDK's logout.
     */
    public void trackLogin(String uid) {
        if (mSensorsDataAPI != null) {
            mSensorsDataAPI.login(uid);
        } else {
            Log.e(TAG, "SensorsDataAPI track error#trackLogin uid=" + uid);
        }
    }

    public void trackLogout() {
        if (mSensorsDataAPI != null) {
            mSensorsDataAPI.logout();
        } else {
            Log.e(TAG, "SensorsDataAPI track error#trackLogout");
        }
    }


    //使用installation接口上报安装事件
    public void trackInstall() {
        // Uses the SDK's trackInstallation rather than track. Unlike track(EventType), an invalid
        // install model is kept, not removed. Removal happens only after trackInstallation
        // returns, so a JSON failure leaves the model in the list for a later call.
        BaseModel model = getModel(EventType.AppInstall);
        model.channels = mChannel;
        //如果没有abtest数据就添加默认值
        model.abtestSign = getAbTestGroup();
        if (!model.isValid()) {
            return;
        }
        if (mSensorsDataAPI != null) {
            try {
                String propertyJSON = model.toJSON();
                JSONObject properties = new JSONObject(propertyJSON);
                if (model instanceof AppInstallModel) {
                    AppInstallModel distinctModel = (AppInstallModel) model;
                    // FirstUseTime is added explicitly on top of the model's own JSON.
                    properties.put("FirstUseTime", distinctModel.FirstUseTime);
                }
                mSensorsDataAPI.trackInstallation(model.getEventKey().toString(), properties);
                removeModel(EventType.AppInstall);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "SensorsDataAPI track error#trackInstall");
        }
    }


    public int getAbtestGroup() {
        return mAbtestGroup;
    }


    /**
     * event 开始计时
     *
     * @param propertyEvent 事件
     */
    public void beginTrackTime(EventType propertyEvent) {
        if (mSensorsDataAPI != null) {
            // Timers are keyed by the enum name(), so endTrackTime must receive the same EventType
            // for the SDK to match the start.
            mSensorsDataAPI.trackTimer(propertyEvent.name());
        } else {
            Log.e(TAG, "SensorsDataAPI track error#beginTrackTime");
        }
    }

    public void endTrackTime(EventType propertyEvent) {
        if (mSensorsDataAPI != null) {
            try {
                // Unlike track(EventType), the model is not checked with isValid here. It is sent
                // with whatever it holds and then removed in finally.
                BaseModel model = getModel(propertyEvent);
                model.channels = mChannel;
                //如果没有abtest数据就添加默认值
                model.abtestSign = getAbTestGroup();
                String propertyJSON = model.toJSON();
                JSONObject properties = new JSONObject(propertyJSON);
                mSensorsDataAPI.trackTimerEnd(propertyEvent.name(), properties);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                removeModel(propertyEvent);
            }
        } else {
            Log.e(TAG, "SensorsDataAPI track error#endTrackTime");
        }
    }

    public void notifyNetworkChange(String networkType) {
        BaseModel model = KKTrackAgent.getInstance().getModel(EventType.StableStatus);
        if (model instanceof StableStatusModel) {
            StableStatusModel stableStatusModel = (StableStatusModel) model;
            // The match is exact and case-sensitive: only "WIFI" sets $wifi to true, and any other
            // type, including "wifi", sets it to false. These values reach later payloads through
            // createPrePropertyJson.
            stableStatusModel.$wifi = "WIFI".equals(networkType);
            stableStatusModel.$network_type = networkType;
        }
    }

    /**
     * Asks the SDK to send queued data now, instead of waiting for the 200-event or ten-minute
     * thresholds set in init.
     */
    public void flush() {
        if (mSensorsDataAPI != null) {
            mSensorsDataAPI.flush();
        } else {
            Log.e(TAG, "SensorsDataAPI track error#flush");
        }
    }
}

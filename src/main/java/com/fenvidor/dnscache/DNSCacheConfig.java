/*
 * Holds the library's HTTP-DNS settings, fetches them from a remote config endpoint, persists them
 * and pushes them into the static fields of the cache, speed-test, log, score, checker and DNS
 * classes. init starts one background thread that downloads the config, picks the item keyed
 * "httpDNS3" and passes its JSON value to applyJsonConfig. That JSON is parsed into a Data
 * snapshot, written to SharedPreferences and then applied. Data.getInstance later rebuilds a
 * snapshot from the stored copy, or from defaults. When the config request throws, the thread asks
 * fallbackDnsUrl for the config host's IPs and retries against each IP directly.
 */
package com.fenvidor.dnscache;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvidor.dnscache.cache.DnsCacheManager;
import com.fenvidor.dnscache.dnsp.DnsConfig;
import com.fenvidor.dnscache.log.HttpDnsLogManager;
import com.fenvidor.dnscache.net.INetworkRequests;
import com.fenvidor.dnscache.net.OkHttpNetworkRequests;
import com.fenvidor.dnscache.score.PlugInManager;
import com.fenvidor.dnscache.score.ScoreManager;
import com.fenvidor.dnscache.speedtest.SpeedTestManager;
import com.fenvidor.dnscache.verify.CheckerManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class DNSCacheConfig {

    public static boolean enabled = false;
    /** Where init fetches the config; nothing is fetched while it is unset. */
    public static String configUrl;
    /** The HTTP-DNS server asked for the config host's IPs when the config fetch fails. */
    public static String fallbackDnsUrl = "http://119.29.29.29/d?ttl=1&dn=";
    /**
     * Stays 0 until init reads it; createDefault copies it as the default minimum version, and
     * applyConfig compares it against that minimum.
     */
    private static int appVersionCode = 0;
    /**
     * Set by the fetch thread once an "httpDNS3" item is found, so later init calls skip the
     * fetch.
     */
    private static boolean configLoaded;
    private static HashMap<String, String> requestHeaders;
    /**
     * Updated in place by applyConfig with clear and addAll, so code holding this list sees the
     * new domains without re-reading the field.
     */
    public static ArrayList<String> domainSupportList = new ArrayList<String>();

    /**
     * A switch counts as on only when its text equals this value exactly; any other text, such as
     * "true", counts as off.
     */
    public static String enabledValue = "1";
    public static String disabledValue = "0";
    public static String emptyValue = "";

    /**
     * Keeps every setting as raw text; the text is turned into numbers and booleans only in
     * applyConfig, so bad values surface there and not while parsing.
     */
    public static class Data {
        /**
         * Built lazily by getInstance and reset to null by saveConfig, so the next getInstance
         * rereads the stored JSON.
         */
        private static Data cachedInstance = null;
        public int minSupportVersionCode;
        public String
                udpdnsServerEnabled = "",
                udpdnsServerApi = "",
                httpdnsLogSampleRate = "",
                httpdnsLogSamplePercent = "",
                httpdnsSwitch = "",
                scheduleSpeedInterval = "",
                scheduleLogInterval = "",
                scheduleTimerInterval = "",
                ipOverdueDelay = "",
                minRtt = "",
                checkerSwitch = "",
                checkerPath = "",
                dnspodServerEnable = null,
                dnspodServerApi = null,
                dnspodId = null,
                dnspodKey = null,
                sortEnabled = null,
                speedtestPluginNum = null,
                priorityPluginNum = null,
                successnumPluginNum = null,
                errnumPluginNum = null,
                successtimePluginNum = null;

        public ArrayList<String> domainSupportList = new ArrayList<String>();

        /**
         * Synchronized so concurrent first callers build only one snapshot; the build reads
         * SharedPreferences through AppConfigUtil's context.
         */
        public synchronized static Data getInstance() {
            if (Data.cachedInstance == null) {
                Data.cachedInstance = DNSCacheConfig.loadSavedConfig();
            }
            return Data.cachedInstance;
        }

        /**
         * Writes every field under its Config key plus the domain list as a JSON array; this is
         * the format fromJson reads back and saveConfig stores.
         */
        public String toJson() {
            String json = "";
            JSONObject j = new JSONObject();
            try {
                j.put(Config.is_udpdns_server.key, this.udpdnsServerEnabled);
                j.put(Config.udpdns_server_api.key, this.udpdnsServerApi);
                j.put(Config.httpdns_log_sample_rate.key, this.httpdnsLogSampleRate);
                j.put(Config.httpdns_log_sample_percent.key, this.httpdnsLogSamplePercent);
                j.put(Config.httpdns_switch.key, this.httpdnsSwitch);
                j.put(Config.schedule_log_interval.key, this.scheduleLogInterval);
                j.put(Config.schedule_speed_interval.key, this.scheduleSpeedInterval);
                j.put(Config.schedule_timer_interval.key, this.scheduleTimerInterval);
                j.put(Config.min_rtt.key, this.minRtt);
                j.put(Config.ip_overdue_delay.key, this.ipOverdueDelay);
                j.put(Config.checker_switch.key, this.checkerSwitch);
                j.put(Config.checker_path.key, this.checkerPath);
                // org.json drops a key when put is given null, so a null field is left out and
                // fromJson keeps that key's default on reload.
                j.put(Config.dnspod_server_enable.key, this.dnspodServerEnable);
                j.put(Config.dnspod_server_api.key, this.dnspodServerApi);
                j.put(Config.dnspod_id.key, this.dnspodId);
                j.put(Config.dnspod_key.key, this.dnspodKey);
                j.put(Config.is_sort.key, this.sortEnabled);
                j.put(Config.speedtest_plugin_num.key, this.speedtestPluginNum);
                j.put(Config.priority_plugin_num.key, this.priorityPluginNum);
                j.put(Config.successnum_plugin_num.key, this.successnumPluginNum);
                j.put(Config.errnum_plugin_num.key, this.errnumPluginNum);
                j.put(Config.successtime_plugin_num.key, this.successtimePluginNum);
                JSONArray jsonarray = new JSONArray();
                for (int i = 0; i < this.domainSupportList.size(); i++)
                    jsonarray.put(this.domainSupportList.get(i));
                j.put(Config.domain_support_list.key, jsonarray);
                j.put(Config.min_support_version_code.key, this.minSupportVersionCode);
                json = j.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns an empty string if any put fails; fromJson treats empty input as a request
            // for defaults.
            return json;
        }

        /**
         * Fills every field from its Config default; minSupportVersionCode takes the current
         * appVersionCode, so a config without a minimum always passes the version gate in
         * applyConfig.
         */
        private static Data createDefault() {
            Data data = new Data();
            data.httpdnsLogSampleRate = Config.httpdns_log_sample_rate.defaultValue;
            data.httpdnsLogSamplePercent = Config.httpdns_log_sample_percent.defaultValue;
            data.httpdnsSwitch = Config.httpdns_switch.defaultValue;
            data.scheduleLogInterval = Config.schedule_log_interval.defaultValue;
            data.scheduleSpeedInterval = Config.schedule_speed_interval.defaultValue;
            data.scheduleTimerInterval = Config.schedule_timer_interval.defaultValue;
            data.minRtt = Config.min_rtt.defaultValue;
            data.ipOverdueDelay = Config.ip_overdue_delay.defaultValue;
            data.checkerSwitch = Config.checker_switch.defaultValue;
            data.checkerPath = Config.checker_path.defaultValue;
            data.dnspodServerEnable = Config.dnspod_server_enable.defaultValue;
            data.dnspodServerApi = Config.dnspod_server_api.defaultValue;
            data.dnspodId = Config.dnspod_id.defaultValue;
            data.dnspodKey = Config.dnspod_key.defaultValue;
            data.udpdnsServerEnabled = Config.is_udpdns_server.defaultValue;
            data.udpdnsServerApi = Config.udpdns_server_api.defaultValue;
            data.sortEnabled = Config.is_sort.defaultValue;
            data.speedtestPluginNum = Config.speedtest_plugin_num.defaultValue;
            data.priorityPluginNum = Config.priority_plugin_num.defaultValue;
            data.successnumPluginNum = Config.successnum_plugin_num.defaultValue;
            data.errnumPluginNum = Config.errnum_plugin_num.defaultValue;
            data.successtimePluginNum = Config.successtime_plugin_num.defaultValue;
            data.domainSupportList.addAll(Arrays.asList(Config.domain_support_list.defaultValues));
            data.minSupportVersionCode = DNSCacheConfig.appVersionCode;
            return data;
        }

        /**
         * Starts from defaults and overwrites only the keys that are present and non-null. Null or
         * blank input returns the defaults. Any parse or type error returns null instead of a
         * partly filled snapshot.
         */
        public static Data fromJson(String json) {
            Data data = Data.createDefault();
            if (json != null && json.trim().length() != 0) {
                JSONObject j = null;
                try {
                    j = new JSONObject(json);
                    // getString returns numeric JSON values as text, so a value such as 5 is
                    // stored as "5".
                    if (!j.isNull(Config.httpdns_log_sample_rate.key))
                        data.httpdnsLogSampleRate = j.getString(Config.httpdns_log_sample_rate.key);
                    if (!j.isNull(Config.min_rtt.key))
                        data.minRtt = j.getString(Config.min_rtt.key);
                    if (!j.isNull(Config.httpdns_log_sample_percent.key))
                        data.httpdnsLogSamplePercent = j.getString(Config.httpdns_log_sample_percent.key);
                    if (!j.isNull(Config.httpdns_switch.key))
                        data.httpdnsSwitch = j.getString(Config.httpdns_switch.key);
                    if (!j.isNull(Config.schedule_log_interval.key))
                        data.scheduleLogInterval = j.getString(Config.schedule_log_interval.key);
                    if (!j.isNull(Config.schedule_speed_interval.key))
                        data.scheduleSpeedInterval = j.getString(Config.schedule_speed_interval.key);
                    if (!j.isNull(Config.schedule_timer_interval.key))
                        data.scheduleTimerInterval = j.getString(Config.schedule_timer_interval.key);
                    if (!j.isNull(Config.ip_overdue_delay.key))
                        data.ipOverdueDelay = j.getString(Config.ip_overdue_delay.key);
                    if (!j.isNull(Config.is_udpdns_server.key))
                        data.udpdnsServerEnabled = j.getString(Config.is_udpdns_server.key);
                    if (!j.isNull(Config.udpdns_server_api.key))
                        data.udpdnsServerApi = j.getString(Config.udpdns_server_api.key);
                    if (!j.isNull(Config.checker_switch.key))
                        data.checkerSwitch = j.getString(Config.checker_switch.key);
                    if (!j.isNull(Config.checker_path.key))
                        data.checkerPath = j.getString(Config.checker_path.key);

                    if (!j.isNull(Config.dnspod_server_enable.key))
                        data.dnspodServerEnable = j.getString(Config.dnspod_server_enable.key);

                    if (!j.isNull(Config.dnspod_server_api.key))
                        data.dnspodServerApi = j.getString(Config.dnspod_server_api.key);

                    if (!j.isNull(Config.dnspod_id.key))
                        data.dnspodId = j.getString(Config.dnspod_id.key);

                    if (!j.isNull(Config.dnspod_key.key))
                        data.dnspodKey = j.getString(Config.dnspod_key.key);

                    if (!j.isNull(Config.is_sort.key))
                        data.sortEnabled = j.getString(Config.is_sort.key);
                    if (!j.isNull(Config.speedtest_plugin_num.key))
                        data.speedtestPluginNum = j.getString(Config.speedtest_plugin_num.key);
                    if (!j.isNull(Config.priority_plugin_num.key))
                        data.priorityPluginNum = j.getString(Config.priority_plugin_num.key);
                    if (!j.isNull(Config.successnum_plugin_num.key))
                        data.successnumPluginNum = j.getString(Config.successnum_plugin_num.key);
                    if (!j.isNull(Config.errnum_plugin_num.key))
                        data.errnumPluginNum = j.getString(Config.errnum_plugin_num.key);
                    if (!j.isNull(Config.successtime_plugin_num.key))
                        data.successtimePluginNum = j.getString(Config.successtime_plugin_num.key);

                    // Cleared for any non-blank input, so JSON without a domain list yields an
                    // empty list rather than the default domains.
                    data.domainSupportList.clear();
                    if (!j.isNull(Config.domain_support_list.key)) {
                        JSONArray array = j.getJSONArray(Config.domain_support_list.key);
                        for (int i = 0; i < array.length(); i++) {
                            String domain = array.getString(i);
                            data.domainSupportList.add(domain);
                        }
                    }
                    // Read with getInt, so a non-numeric value here makes the whole parse return
                    // null.
                    if (!j.isNull(Config.min_support_version_code.key))
                        data.minSupportVersionCode = j.getInt(Config.min_support_version_code.key);
                } catch (Exception e) {
                    e.printStackTrace();
                    data = null;
                }
            }
            return data;
        }
    }

    /**
     * Pushes a snapshot into the static fields of other components; a null snapshot changes
     * nothing.
     */
    private static void applyConfig(Data data) {
        if (data == null) return;
        // Integer.valueOf throws NumberFormatException on empty or non-integer text, leaving the
        // fields set so far applied and the rest unchanged.
        DNSCache.timerInterval = Integer.valueOf(data.scheduleTimerInterval);
        SpeedTestManager.speedInterval = Integer.valueOf(data.scheduleSpeedInterval);
        HttpDnsLogManager.logInterval = Integer.valueOf(data.scheduleLogInterval);
        HttpDnsLogManager.sampleRate = Integer.valueOf(data.httpdnsLogSampleRate);
        HttpDnsLogManager.samplePercent = Integer.valueOf(data.httpdnsLogSamplePercent);
        DnsCacheManager.ipOverdueDelay = Integer.valueOf(data.ipOverdueDelay);
        String minRttValue = data.minRtt;
        // Accepts decimals and truncates them, so "45.9" becomes 45; non-numeric text keeps the
        // current minRtt.
        if (isNumeric(minRttValue)) SpeedTestManager.minRtt = Float.valueOf(minRttValue).intValue();

        // HTTP-DNS turns on only when the switch is on and the app is new enough: with switch "1",
        // minimum 120 and app version 118 it stays off.
        DNSCache.httpDnsEnabled = (data.httpdnsSwitch.equals(DNSCacheConfig.enabledValue) && DNSCacheConfig.appVersionCode >= data.minSupportVersionCode) ? true : false;

        DnsConfig.dnspodEnabled = (data.dnspodServerEnable.equals(DNSCacheConfig.enabledValue)) ? true : false;
        DnsConfig.udpdnsEnabled = (data.udpdnsServerEnabled.equals(DNSCacheConfig.enabledValue)) ? true : false;
        DnsConfig.dnspodServerApi = data.dnspodServerApi;
        DnsConfig.udpdnsServerApi = data.udpdnsServerApi;

        ScoreManager.sortEnabled = (data.sortEnabled.equals(DNSCacheConfig.enabledValue)) ? true : false;
        String stpn = data.speedtestPluginNum;
        // Each plugin weight is set only when its text passes isNumeric; otherwise the earlier
        // weight is kept.
        if (isNumeric(stpn)) PlugInManager.speedTestPluginNum = Float.valueOf(stpn);

        String primpn = data.priorityPluginNum;
        if (isNumeric(primpn)) PlugInManager.priorityPluginNum = Float.valueOf(primpn);

        String sucpn = data.successnumPluginNum;
        if (isNumeric(sucpn)) PlugInManager.successNumPluginNum = Float.valueOf(sucpn);

        String errpn = data.errnumPluginNum;
        if (isNumeric(errpn)) PlugInManager.errNumPluginNum = Float.valueOf(errpn);

        String subpn = data.successtimePluginNum;
        if (isNumeric(subpn)) PlugInManager.successTimePluginNum = Float.valueOf(subpn);

        // Compares from the constant side, so a null checkerSwitch simply disables the checker.
        CheckerManager.enabled = DNSCacheConfig.enabledValue.equals(data.checkerSwitch) ? true : false;
        CheckerManager.urlSuffix = data.checkerPath;

        domainSupportList.clear();
        domainSupportList.addAll(data.domainSupportList);
    }

    /**
     * Accepts optionally signed integers and decimals with at least one digit after the point,
     * such as "12", "-3.5" and ".5"; it rejects "", "1." and "1e3".
     */
    private static boolean isNumeric(String str) {
        return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$");
    }

    /**
     * Returns at once; the fetch runs on its own thread, and nothing is fetched once a config has
     * been loaded.
     */
    public static void init(final Context context) {
        if (!configLoaded) {
            appVersionCode = AppConfigUtil.getVersionCode();
            syncRemoteConfig(context);
        }
    }

    /**
     * Does nothing when configUrl is null or empty.
     */
    private static void syncRemoteConfig(final Context context) {
        if (configUrl != null && !configUrl.equals("")) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String
                            theUrl = configUrl,
                            turl = null;
                    String[] ipStrs = null;

                    // Up to four attempts against the original URL, since count runs from 3 down
                    // to 0; once fallback IPs arrive, count is reset and also picks the IP to use.
                    int retryTimes = 3, count = retryTimes;
                    boolean needRetry = true;
                    while (needRetry && count >= 0) {
                        needRetry = false;
                        try {
                            // After the fallback lookup succeeds, each attempt puts ipStrs[count]
                            // in place of the URL's host, walking the IP list from last to first.
                            if (ipStrs != null && ipStrs.length > 0) {
                                String ipStr = Tools.getHost(theUrl), ip = ipStrs[count];
                                turl = Tools.replaceHost(theUrl, ipStr, ip);
                            } else {
                                turl = theUrl;
                            }
                            OkHttpNetworkRequests request = new OkHttpNetworkRequests();
                            String result = request.getWithHeaders(turl, requestHeaders);
                            Tools.log("Get from " + turl + " ,config = " + result);
                            JSONObject jsonObj = new JSONObject(result);
                            // Expects {"code":..., "data":{"list":[{"key":..., "value":...}]}};
                            // any other code, or a list with no "httpDNS3" item, ends the loop
                            // without a retry.
                            if (jsonObj.getInt("code") == 200) {
                                String cf = null;
                                JSONArray values = jsonObj.getJSONObject("data").getJSONArray("list");
                                for (int i = 0; i < values.length(); i++) {
                                    JSONObject item = values.getJSONObject(i);
                                    // The key is matched case-insensitively, and the first match
                                    // wins.
                                    if ("httpDNS3".equalsIgnoreCase(item.getString("key"))) {
                                        cf = item.getString("value");
                                        break;
                                    }
                                }

                                if (cf != null) {
                                    // Marked loaded before the value is parsed, so a value that
                                    // fails to parse is not fetched again by a later init.
                                    configLoaded = true;
                                    Tools.log("[------Good sync config success-----] config = " + cf);
                                    try {
                                        // NumberFormatException from applyConfig is caught here so
                                        // it does not count as a failed fetch and trigger a retry.
                                        applyJsonConfig(cf, context);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            needRetry = true;
                            // Every exception, network or JSON, uses up one attempt.
                            count--;

                            int delay = 3000;
                            // The fallback lookup runs only while no IPs have been obtained and a
                            // network is up; if it returns nothing, the next failure tries again.
                            if ((ipStrs == null) && isNetworkAvailable(context)) {
                                ipStrs = fetchFallbackIps(theUrl);
                                if (ipStrs != null && ipStrs.length > 0) {
                                    // Example: the first attempt fails, leaving count at 2; two
                                    // IPs arrive, so count becomes 1 and ipStrs[1] is tried at
                                    // once. If that fails, ipStrs[0] is tried after 3 s, and a
                                    // further failure sets count to -1 and stops.
                                    count = ipStrs.length - 1;
                                    //然后就立即重试好了
                                    delay = 0;
                                }
                            }

                            String error = e.toString();
                            JSONStringer stringer = new JSONStringer();
                            try {
                                stringer.object().key("errorMsg").value(error).endObject();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            // The delay is skipped only right after fresh fallback IPs arrive;
                            // every other failure waits 3 s before the next attempt.
                            if (delay > 0) {
                                try {
                                    Thread.sleep(delay);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Asks fallbackDnsUrl for the host of url and returns the resolved IPs, or null when the
     * response is empty or any step throws.
     */
    private static String[] fetchFallbackIps(String url) {
        String[] ips = null;
        try {
            INetworkRequests request = new OkHttpNetworkRequests();
            URL urlObj = new URL(url);
            String theUrl = fallbackDnsUrl + urlObj.getHost();
            Tools.log("retry get ipStr dnspod url=" + theUrl);
            String ipStr = request.get(theUrl);
            Tools.log("retry get ipStr =" + ipStr);
            if (ipStr != null && !ipStr.equals("")) {
                // Keeps the text before the first comma and splits it on semicolons, so "a;b,rest"
                // gives ["a", "b"].
                String[] strs = ipStr.split(",")[0].split(";");
                if (strs.length > 0) ips = strs;
            }

        } catch (Exception ee) {
            ee.printStackTrace();
        }

        return ips;
    }

    /**
     * True only when an active network exists and reports itself available; a missing
     * ConnectivityManager counts as offline.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        // 验证是否联网
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                // 判断当前网络是否可用
                return true;
            }
        }
        return false;
    }

    /**
     * Unparseable JSON is dropped here, so neither the stored copy nor the live settings change.
     */
    private static void applyJsonConfig(String json, Context context) {
        Data p = Data.fromJson(json);
        if (p == null) return;
        saveConfig(context, p);
    }

    /**
     * Null context or config is ignored.
     */
    public static void saveConfig(Context context, Data config) {
        if (context == null) return;
        if (config == null) return;

        SharedPreferences sp = context.getSharedPreferences("kk_httpDns_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Stored before applying, so the stored copy is written even if applyConfig throws
        // partway.
        edit.putString("config_json", config.toJson());
        // commit writes synchronously, so the new JSON is on disk before the settings are applied.
        edit.commit();
        applyConfig(config);
        // Cleared last, so the next getInstance rebuilds from what was just stored.
        Data.cachedInstance = null;
    }

    /**
     * Empty storage yields defaults through fromJson, and corrupt storage yields defaults through
     * the null check below.
     */
    private static Data loadSavedConfig() {
        SharedPreferences sp = AppConfigUtil.getContext().getSharedPreferences("kk_httpDns_config", Context.MODE_PRIVATE);
        String json = sp.getString("config_json", "");
        Data value = Data.fromJson(json);
        if(null == value) value = Data.createDefault();
        return value;
    }
}

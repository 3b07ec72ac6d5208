/*
 * Sends download events to Umeng analytics through MobclickAgent, tagging each one with the app id
 * and package name from a DownloadInfo. Loading the class also fills a static attribute map and
 * reads the last tracking time and count from DefaultSharePrefUtils into static fields.
 */
package com.fenvidor.comic.util;

import android.text.TextUtils;

import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.storage.DefaultSharePrefUtils;
import com.fenvidor.library.downloader.model.DownloadInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengAnalyticsHelper {
    /**
     * Evaluates to "KKMHUmengAnalyticsHelper".
     */
    private static final String TAG = ("KKMH" + UmengAnalyticsHelper.class.getSimpleName());
    private static final HashMap<String, String> eventAttributes = new HashMap();
    private static int lastTrackCount = 0;
    private static long lastTrackTime = 0;

    static {
        eventAttributes.put("type", "attention_feed_page_connect");
        lastTrackTime = DefaultSharePrefUtils.getLong("key_last_tack_time");
        // The stored value is read as a long and narrowed to int.
        lastTrackCount = (int) DefaultSharePrefUtils.getLong("key_last_tack_count");
    }

    /**
     * A null info sends nothing. appId becomes text through string concatenation, and the event is
     * sent with the application context.
     */
    public static void trackDownloadEvent(String eventId, DownloadInfo info) {
        if (info != null) {
            Map<String, String> map = new HashMap();
            map.put("appId", info.getAppId() + "");
            map.put("pName", info.getPName());
            MobclickAgent.onEvent(XMApp.getAppContext(), eventId, map);
            if (!TextUtils.equals("distribution_download", eventId) && !TextUtils.equals("distribution_download_complete", eventId)
                    && !TextUtils.equals("distribution_install_start", eventId)
                    && TextUtils.equals("distribution_installed", eventId)) {
            }
        }
    }
}

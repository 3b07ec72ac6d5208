/*
 * Reports download and install events to KKTrackAgent. The three game events copy the DownloadInfo
 * track data into a new JSON object, drop its "trackType" key and send it under the given
 * EventType. The two ads events fill the agent's model for their event type with the trigger page
 * and package name, then track that type.
 */
package com.fenvidor.comic.features.tracker;

import com.fenvidor.library.downloader.model.DownloadInfo;
import com.fenvidor.library.tracker.EventType;
import com.fenvidor.library.tracker.entity.DownloadAdsContentModel;
import com.fenvidor.library.tracker.entity.DownloadSuccessAdsModel;
import com.fenvidor.library.tracker.manager.KKTrackAgent;
import com.fenvidor.library.util.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadTracker {

    /**
     * 上报游戏事件（去掉 trackType 字段）
     */
    private static void trackGameEvent(EventType event, DownloadInfo info) {
        // Only infos marked for game tracking are reported; a null or non-game info does nothing.
        if (info != null && info.isTrackGame()) {
            try {
                // Parsing the string form yields a separate JSON object, so removing "trackType"
                // leaves the info's own track data untouched.
                JSONObject object = new JSONObject(info.getTrackData().toString());
                object.remove("trackType");
                KKTrackAgent.getInstance().track(event, object);
            } catch (JSONException e) {
                if (Log.isEnabled()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 下载数据上报
     */
    public static void trackGameDownloadSuccess(DownloadInfo info) {
        trackGameEvent(EventType.GameDownloadSuccess, info);
    }

    /**
     * 下载数据上报
     */
    public static void trackGameDownloadFailed(DownloadInfo info) {
        trackGameEvent(EventType.GameDownloadFailed, info);
    }

    /**
     * 下载数据上报
     */
    public static void trackGameInstallSuccess(DownloadInfo info) {
        trackGameEvent(EventType.GameInstallSuccess, info);
    }

    /**
     * 下载数据上报
     */
    public static void trackDownloadAdsContent(DownloadInfo info) {
        // The model object is fetched from the agent and filled in place, and track receives only
        // the event type, so both fields must be set before that call; unlike the game events,
        // info must not be null here.
        DownloadAdsContentModel model = (DownloadAdsContentModel) KKTrackAgent.getInstance().getModel(EventType.DownloadAdsContent);
        model.TriggerPage = info.getDownloadTriggerPage();
        model.AdsName = info.getPName();
        KKTrackAgent.getInstance().track(EventType.DownloadAdsContent);
    }

    /**
     * 下载数据上报
     */
    public static void trackDownloadSuccessAds(DownloadInfo info) {
        // Same fill-then-track order as trackDownloadAdsContent, for the download-success ads
        // event.
        DownloadSuccessAdsModel model = (DownloadSuccessAdsModel) KKTrackAgent.getInstance().getModel(EventType.DownloadSuccessAds);
        model.TriggerPage = info.getDownloadTriggerPage();
        model.AdsName = info.getPName();
        KKTrackAgent.getInstance().track(EventType.DownloadSuccessAds);
    }
}

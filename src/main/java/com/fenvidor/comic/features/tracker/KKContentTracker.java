/*
 * Collects content events and sends them, as URL-safe Base64 of their JSON, to reportContentTrack
 * on the TrackerUtils background executor. Impressions are stored first: saveItemImpression writes
 * one KKTrack row per event under key "content_item_imp". reportItemImpressions later sends all
 * such rows as one "ItemImp" batch and deletes them afterwards. Clicks and read-comic or
 * read-topic tracks are sent at once without storing, and clearItemImpressions drops stored
 * impressions without sending them.
 */
package com.fenvidor.comic.features.tracker;

import android.text.TextUtils;
import android.util.Base64;

import com.fenvidor.comic.db.XMDatabaseManager;
import com.fenvidor.comic.features.tracker.bean.ContentEvent;
import com.fenvidor.comic.features.tracker.bean.ContentTrack;
import com.fenvidor.comic.features.tracker.bean.KKTrack;
import com.fenvidor.comic.features.tracker.bean.ReadComicTrack;
import com.fenvidor.comic.features.tracker.bean.ReadTopicTrack;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.util.GsonUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.db.DaoCallback;
import com.fenvidor.library.db.Utils;
import com.fenvidor.library.tracker.EventType;
import com.fenvidor.library.util.log.Log;

import java.util.ArrayList;
import java.util.List;

public final class KKContentTracker {

    private static final String TAG = KKContentTracker.class.getSimpleName();

    public static boolean enabled = true;

    public static ContentEvent createEvent(String type) {
        return new ContentEvent(type);
    }

    /**
     * A null topic still yields a bare "专题" event without id or name.
     */
    public static ContentEvent createTopicEvent(Topic topic) {
        return topic == null ? createEvent("专题") :
                createEvent("专题").topicId(topic.getId()).topicName(topic.getTitle());
    }


    /**
     * 上报内容事件
     */
    public static void reportItemImpressions() {
        // Selects only rows stored by saveItemImpression, i.e. track_key equal to
        // "content_item_imp".
        String selection = Utils.equal("track_key");
        String[] selectionArgs = {"content_item_imp"};
        XMDatabaseManager.getInstance().queryMany(KKTrack.class, selection, selectionArgs, new DaoCallback<List<KKTrack>>() {
            @Override
            public void onCallback(List<KKTrack> items) {
                if (Utility.isEmpty(items)) {
                    if (Log.isEnabled()) Log.message(TAG, "无上报数据");
                    return;
                }

                ContentTrack track = new ContentTrack();
                track.setTime(System.currentTimeMillis());
                track.setEvent("ItemImp");

                int size = items.size();
                // Every row id is collected, including rows with empty or unparsable content, so
                // all queried rows are deleted after the report.
                long[] ids = new long[size];
                List<ContentEvent> events = new ArrayList<>(size);

                for (int i = 0; i < size; i++) {
                    KKTrack model = items.get(i);
                    ids[i] = model.id;
                    if (TextUtils.isEmpty(model.getC1())) continue;
                    try {
                        ContentEvent event = GsonUtils.fromJson(model.getC1(), ContentEvent.class);
                        events.add(event);
                    } catch (Exception e) {
                        if (Log.isEnabled()) e.printStackTrace();
                    } catch (Throwable throwable) {
                        // 忽略
                    }
                }
                track.setProperties(events);
                // If every row was empty or unparsable, an "ItemImp" track with an empty list is
                // still sent and the rows are deleted.
                reportTrack(track, ids);
            }
        });
    }

    /**
     * 保存内容展示
     *
     * @param event 内容事件
     * @see #reportItemImpressions() 上报由上层控制
     */
    public static void saveItemImpression(ContentEvent event) {
        if (event == null) return;
        KKTrack track = new KKTrack();
        // Marks the row as part of a batch and stores the event's JSON in c1, the column
        // reportItemImpressions parses back.
        track.isSingle = false;
        track.trackKey = "content_item_imp";
        track.setC1(GsonUtils.toPrettyJson(event));
        // Stored without a completion callback; sending waits until reportItemImpressions is
        // called.
        XMDatabaseManager.getInstance().insert(track, null);
        if (Log.isEnabled()) Log.print(TAG, "展示事件入库完成： ", event);
    }

    /**
     * 采集内容点击
     */
    public static void reportItemClick(ContentEvent event) {
        if (event == null) return;
        ContentTrack track = new ContentTrack();
        track.setEvent("ItemClk");
        // Clicks are not stored, and reportTrack receives null ids, so no rows are deleted.
        track.setProperties(event);
        //直接上报
        reportTrack(track, null);
    }

    public static void reportReadComic(ReadComicTrack track) {
        if (track == null) return;
        ContentTrack contentTrack = new ContentTrack();
        contentTrack.setProperties(track);
        contentTrack.setEvent(EventType.ReadComic.name());
        reportTrack(contentTrack, null);
    }

    public static void reportReadTopic(ReadTopicTrack track) {
        if (track == null) return;
        ContentTrack contentTrack = new ContentTrack();
        contentTrack.setProperties(track);
        contentTrack.setEvent(EventType.ReadTopic.name());
        reportTrack(contentTrack, null);
    }

    /**
     * Runs on the tracker executor; the finally block deletes the given rows whether or not the
     * send succeeded, so a failed batch is not retried.
     */
    private static void reportTrack(final ContentTrack track, final long[] ids) {
        if (track == null) return;
        TrackerUtils.dispatchTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = track.toJSON();
                    // NO_WRAP gives one line, and URL_SAFE uses '-' and '_' in place of '+' and
                    // '/', so the content can travel in a URL or form field.
                    String content = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
                    APIRestClient.getInstance().reportContentTrack(track.getEvent(), content);
                    if (Log.isEnabled()) Log.print(TAG, "上报完成：", json);
                } catch (Exception e) {
                    if (Log.isEnabled()) e.printStackTrace();
                } finally {
                    if (!Utility.isEmpty(ids)) {
                        XMDatabaseManager.getInstance().delete(KKTrack.class, ids);
                    }
                }
            }
        });
    }


    /**
     * Deletes all stored impressions without sending them.
     */
    public static void clearItemImpressions() {
        String where = Utils.equal("track_key");
        String[] whereArgs = {"content_item_imp"};
        XMDatabaseManager.getInstance().delete(KKTrack.class, where, whereArgs, null);
    }
}

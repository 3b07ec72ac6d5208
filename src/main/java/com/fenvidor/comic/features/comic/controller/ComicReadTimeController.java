/*
 * Measures reading time between resetStart and recordDuration, stores each span as a track row,
 * and uploads stored rows when a user is logged in. The duration comes from
 * SystemClock.uptimeMillis, which does not advance in deep sleep, while the start stamp uses
 * wall-clock time. Database and network work runs through TrackerUtils.execute, where cleanup
 * prunes rows before each insert or upload. Rows saved while logged out carry uid "-1", and
 * pushDurations posts the stored rows and deletes them on success. onUserLogin uploads the stored
 * backlog after a login.
 */
package com.fenvidor.comic.features.comic.controller;

import android.os.SystemClock;
import android.text.TextUtils;

import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.db.XMDatabaseManager;
import com.fenvidor.comic.db.model.KKTrackMode;
import com.fenvidor.comic.features.task.TaskController;
import com.fenvidor.comic.features.tracker.TrackerUtils;
import com.fenvidor.comic.features.tracker.bean.KKComicReadDuration;
import com.fenvidor.comic.features.tracker.bean.KKTrack;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.api.AcceptTaskResponse;
import com.fenvidor.comic.rest.api.ComicDetailResponse;
import com.fenvidor.comic.thread.ThreadUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.db.Utils;
import com.fenvidor.library.util.log.Log;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ComicReadTimeController {

    private static final String TAG = ComicReadTimeController.class.getSimpleName();
    /**
     * Both start values are set together by resetStart and captured together in recordDuration.
     */
    private long uptimeStart;
    private long wallStart;

    public ComicReadTimeController() {
        resetStart();
    }

    public void resetStart() {
        uptimeStart = SystemClock.uptimeMillis();
        wallStart = System.currentTimeMillis();
    }

    public void recordReadTime(ComicDetailResponse response) {
        if (null == response || !response.isValid()) {
            return;
        }
        recordDuration(response.getTopicId(), response.getComicId());
    }

    public void recordDuration(final long topicId, final long comicId) {
        // Zero ids return before resetStart, so the clock keeps running from the last start.
        if (topicId == 0 || comicId == 0) {
            return;
        }

        if (Log.isEnabled())
            Log.debug(TAG, "topicId: ", topicId, ", comicId: ", comicId);

        // The start values are copied into finals before resetStart overwrites the fields, since
        // the background task reads them later.
        final long finalUptimeStart = this.uptimeStart;
        final long finalWallStart = this.wallStart;
        final long duration = SystemClock.uptimeMillis() - finalUptimeStart;
        // Truncates to whole seconds: 1999 ms gives 1 s, and anything under 1000 ms gives 0, which
        // is dropped even though the clock has already been reset.
        final long durationS = TimeUnit.MILLISECONDS.toSeconds(duration);
        resetStart();
        if (durationS == 0) {
            return;
        }
        TrackerUtils.execute(new Runnable() {
            @Override
            public void run() {
                final boolean loggedIn = KKAccountManager.getInstance().isLoggedIn();
                // Runs before the insert on every recording, using the login state read once for
                // this task.
                cleanup(loggedIn);
                if (Log.isEnabled())
                    Log.debug(TAG, "pushReadTime, duration: ", durationS);
                KKComicReadDuration readDuration = new KKComicReadDuration();
                readDuration.trackKey = "comic_read_duration";
                readDuration.isSingle = false;
                readDuration.setUid(KKAccountManager.getInstance().getUid());
                readDuration.setUploadId(0);
                readDuration.setTopicId(topicId);
                readDuration.setComicId(comicId);
                readDuration.setStartTime(finalWallStart);
                readDuration.setDuration(durationS);
                //save
                if (!loggedIn) {
                    //保存 未登录状态
                    readDuration.setUid(String.valueOf(-1));
                    // Logged-out rows carry uid "-1" and are only stored here; a later logged-in
                    // recording or onUserLogin loads this track key's rows for upload.
                    XMDatabaseManager.getInstance().insert(KKTrack.class, readDuration);
                    if (Log.isEnabled())
                        Log.info(TAG, "未登录，只保存，暂不上报");
                } else {
                    XMDatabaseManager.getInstance().insert(KKTrack.class, readDuration);
                    // Loads every stored row for the key, not just the new one, so earlier failed
                    // uploads are retried.
                    List<KKComicReadDuration> durations = KKTrackMode.loadTracks(
                            "comic_read_duration", KKComicReadDuration.class);
                    pushDurations(durations);
                }
            }
        });
    }

    /**
     * 上报
     */
    private static void pushDurations(List<KKComicReadDuration> durations) {
        if (Utility.size(durations) == 0) {
            if (Log.isEnabled()) Log.info(TAG, "push, durations is empty.");
            return;
        }
        boolean success = false;
        try {
            AcceptTaskResponse response = null;
            //try to push
            int size = durations.size();
            // One row goes to the single-item endpoint and more than one to the batch endpoint.
            if (size == 1) {
                response = APIRestClient.getInstance().postReadDuration(durations.get(0));
            } else if (size > 1) {
                response = APIRestClient.getInstance().postReadDurations(durations);
            }
            if (response != null) {
                // Success requires internalCode 200; a toast in the response is shown on the UI
                // thread even when the code differs.
                success = (response.internalCode == 200);
                //toast
                final String toast = response.getToast();
                if (!TextUtils.isEmpty(response.getToast())) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.showToast(XMApp.getInstance(), toast);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed, and the rows stay stored because success remains false.
            if (Log.isEnabled()) e.printStackTrace();
        } finally {
            if (success) {
                //delete tracks
                String whereEq = Utils.equal("track_key");
                String[] args = new String[]{"comic_read_duration"};
                // Deletes every row with this track key, not only those in the list that was
                // posted, and then accepts task 202.
                XMDatabaseManager.getInstance().delete(KKTrack.class, whereEq, args);
                if (Log.isEnabled())
                    Log.info(TAG, "push, 删掉上报成功的阅读时长");
                //acceptTask
                TaskController.create(XMApp.getInstance()).acceptTask(202L);
            }
            if (Log.isEnabled()) Log.debug(TAG, "push，上报完成，success：", success);
        }
    }

    public static void onUserLogin() {
        TrackerUtils.execute(new Runnable() {
            @Override
            public void run() {
                final boolean loggedIn = KKAccountManager.getInstance().isLoggedIn();
                cleanup(loggedIn);
                //logged in
                if (loggedIn) {
                    List<KKComicReadDuration> durations = KKTrackMode.loadTracks(
                            "comic_read_duration", KKComicReadDuration.class);
                    pushDurations(durations);
                    if (Log.isEnabled()) Log.info(TAG, "pushAll， 上报完成");
                }
            }
        });

    }

    /**
     * 清除旧数据：已登录时清除其他用户的记录，未登录时清除一周前的记录
     */
    private static void cleanup(final boolean loggedIn) {
        // The three placeholders are bound in order to the track key, "-1" and the current uid.
        if (loggedIn) {
            //clean others
            String whereEq = Utils.and(
                    Utils.equal("track_key"),
                    Utils.greater("c1"),
                    Utils.unequal("c1"));
            String uid = KKAccountManager.getInstance().getUid();
            String[] args = new String[]{"comic_read_duration", String.valueOf(-1), uid};
            XMDatabaseManager.getInstance().delete(KKTrack.class, whereEq, args);
        } else {
            //clean unlogged
            String whereUnlogged = Utils.and(
                    Utils.equal("track_key"),
                    Utils.equal("c1"),
                    Utils.less("create_time"));
            // The cutoff is seven days before now, 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; only
            // rows whose c1 equals "-1" and that were created before it are deleted.
            long time = System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000;
            String[] args = new String[]{
                    "comic_read_duration",
                    String.valueOf(-1),
                    String.valueOf(time)
            };
            XMDatabaseManager.getInstance().delete(KKTrack.class, whereUnlogged, args);
        }
    }
}

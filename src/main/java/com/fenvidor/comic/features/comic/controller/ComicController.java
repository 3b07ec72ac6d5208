/*
 * Drives the chapter reader: it loads a chapter's detail, shows it in vertical or horizontal mode,
 * routes touches, tracks the page position and saves reading state through the activity's other
 * controllers. loadComic applies a locally stored response first and then the network one, which
 * is also written back to the database; loadDone keeps a late local result from replacing newer
 * data. The cache, pay and read-progress controllers read the response, position and maxPosition
 * it keeps. onNewIntent and release save progress, history and settings for the current chapter,
 * and onNewIntent does so before resetState clears the positions those saves read.
 */
package com.fenvidor.comic.features.comic.controller;

import android.content.Intent;
import android.view.MotionEvent;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.db.model.ComicDetailModel;
import com.fenvidor.comic.eventbus.ReadComicEvent;
import com.fenvidor.comic.features.comic.detail.ComicDetailActivity;
import com.fenvidor.comic.features.topic.SubscribeController;
import com.fenvidor.comic.fresco.ImageLoadManager;
import com.fenvidor.comic.launch.LaunchComicDetail;
import com.fenvidor.comic.launch.LaunchTopicDetail;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.SimpleCallback;
import com.fenvidor.comic.rest.api.ComicDetailResponse;
import com.fenvidor.comic.ui.listener.OnDoubleConfirmListener;
import com.fenvidor.comic.ui.view.ActionBar;
import com.fenvidor.comic.util.DialogUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.db.UIDaoCallback;

public class ComicController {

    ComicDetailActivity activity;

    /**
     * Starts true; updateMode sets it from the loaded response and reloadComic flips it. It picks
     * both the display controller and how updatePosition stores positions.
     */
    boolean verticalMode = true;
    /**
     * The latest applied chapter detail, null until the first load. Other controllers read it
     * directly, so it must be set before calls such as payController.loadPayInfo.
     */
    ComicDetailResponse response;

    /** 当前显示到第几页 **/
    int position;

    boolean magnify;

    /**
     * Set once the network request has finished, whether its result was applied or found empty; a
     * database result arriving afterwards is ignored.
     */
    private boolean loadDone;
    private VerticalController verticalController;
    private HorizontalController horizontalController;

    /** 最大阅读页数  **/
    private int maxPosition;

    /**
     * 是否正在加载数据
     */
    boolean loading;

    public ComicController(ComicDetailActivity activity) {
        this.activity = activity;
        verticalController = new VerticalController(this.activity);
        horizontalController = new HorizontalController(this.activity);
        // In image mode the action-bar stub closes the reader. Unless the launch data is mode one,
        // it first opens the topic detail of a valid response, with the topic title as keyword.
        this.activity.mActionBar.addStubClickListener(new ActionBar.OnStubClickListener() {
            @Override
            public void onStubClick(int which) {
                if (ActionBar.isImageMode(which)) {
                    if (!activity.launchData.isModeOne() && response != null && response.isValid()) {
                        LaunchTopicDetail.of(response.getTopicId())
                                .setKeyword(response.getTopicTile())
                                .launch(activity);
                    }
                    activity.finish();
                }
            }
        });
    }

    public void reloadCurrent() {
        loadComic(activity.launchData.getComicId());
    }

    private void showCurrent(boolean community) {
        // The community flag is passed through unchanged: applyResponse passes false and
        // reloadComic passes true.
        if (verticalMode) {
            verticalController.showComic(response, community);
        } else {
            horizontalController.showResponse(response, community);
        }
    }

    /** 切换阅读模式 **/
    void reloadComic() {
        // The toggled mode lasts only until the next applyResponse, where updateMode recomputes it
        // from the response and settings.
        verticalMode = !verticalMode;
        showCurrent(true);
    }

    /**
     * 是否适配繁体文字
     */
    private boolean isTraditionalMode() {
        // Horizontal mode is chosen only when a response exists, page mode is on in settings and
        // the comic is traditional; every other case stays vertical.
        if (response == null) {
            return false;
        }
        if (!activity.settingController.pageMode) {
            return false;
        }
        return response.isTraditionalComic();
    }

    private void updateMode() {
        verticalMode = !isTraditionalMode();
    }

    private void updateTitle() {
        if (response == null || response.getComic() == null) {
            return;
        }
        activity.mActionBar.setTitle(response.getComic().getTitle());
    }

    /***************************************
     * 操作
     **************************************/

    /**
     * 跳转到上一话
     *
     * @return 是否跳转
     */
    boolean loadPreviousComic(boolean hint) {
        if (response == null) {
            return false;
        }
        long previousComicId = response.getPreviousComicId();
        // A non-positive id means this is the first chapter; the toast is shown only when hint is
        // set, and otherwise the previous chapter opens as a new reader with tab 1.
        if (previousComicId <= 0) {
            if (hint) {
                UIUtils.showToastRes(activity, R.string.first_comic);
            }
            return false;
        } else {
            LaunchComicDetail.fromId(previousComicId)
                    .setTab(1)
                    .launch(activity);
            return true;
        }
    }

    /**
     * 跳转到下一话
     */
    boolean loadNextComic(boolean hint) {
        if (response == null) {
            // Returns false when there is no response because nothing was launched, like
            // loadPreviousComic.
            return false;
        }
        // The next chapter opens with tab 2, while loadComicById uses tab 3.
        long nextComicId = getNextComicId();
        if (nextComicId <= 0) {
            if (hint) {
                UIUtils.showToastRes(activity, R.string.last_comic);
            }
        } else {
            LaunchComicDetail.fromId(nextComicId)
                    .setTab(2)
                    .launch(activity);
            return true;
        }
        return false;
    }


    /***************************************
     * Life Style
     **************************************/

    public void init() {
        // Without launch data nothing is loaded and response stays null.
        if (activity.launchData != null) {
            reloadCurrent();
        }
    }

    public void onNewIntent(Intent intent) {
        // Progress, history and settings are saved for the outgoing chapter first, because
        // resetState below zeroes maxPosition, which recordProgress reads through getMaxPosition.
        recordRead();
        activity.readProgressController.recordProgress();
        activity.readHistoryController.saveHistory();

        activity.settingController.saveSettings();

        resetState();

        //load
        reloadCurrent();
    }

    public void onResume() {
        // Restarts the read-time clock so that time spent outside the reader is not counted.
        activity.readTimeController.resetStart();
        activity.trackController.start();
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onPause() {
        // The time read since onResume is recorded against the current response, and
        // recordDuration restarts the clock.
        activity.readTimeController.recordReadTime(response);
    }

    public void onStop() {
    }

    public void onDestroy() {
        release();
    }

    /***************************************
     * User Event
     **************************************/
    /**
     * Action 处理事件
     *
     * @param event 事件对象
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches go only to the controller of the current mode.
        if (verticalMode) {
            return verticalController.handleTouchEvent(event);
        } else {
            return horizontalController.handleTouchEvent(event);
        }
    }

    public boolean isGestureEnabled() {
        return false;
    }

    /***************************************
     * Other
     **************************************/

    public void release() {
        // Same save order as onNewIntent, but readHistory is saved before progress here.
        recordRead();
        activity.readHistoryController.saveHistory();
        activity.readProgressController.recordProgress();

        activity.trackController.finishTrack();
        activity.settingController.saveSettings();

        // The scroll listeners of both lists are removed, whichever mode is active.
        activity.mHorizontalRecyclerView.clearOnScrollListeners();
        activity.mVerticalRecyclerView.clearOnScrollListeners();

        ImageLoadManager.pause();
    }

    /**
     * Returns false when the press was consumed by hiding the slide menu or by showing the
     * subscribe dialog; true lets the caller go back.
     */
    public boolean onBackPressed() {
        //close slide menu first
        if (activity.slideMenuController.isMenuShowing()) {
            activity.slideMenuController.hideMenu();
            return false;
        }

        //should notify subscribe if needed
        if (showSubscribeIfNeeded()) {
            return false;
        }

        return true;
    }

    private void resetState() {
        // Clears per-chapter state before a new chapter loads. Resetting cacheController lets the
        // next-chapter prefetch fire again, and zeroing the positions starts progress counting
        // afresh.
        activity.trackController.restartTrack();
        activity.settingController.loadSettings();

        horizontalController.reset();
        verticalController.resetScroll();

        activity.slideMenuController.reset();
        activity.payController.reset();
        activity.cacheController.reset();

        maxPosition = 0;
        position = 0;
        magnify = false;

        ImageLoadManager.pause();
    }

    void loadComicById(long comicId) {
        // A new reader is launched only when nothing is loaded yet or the id differs from the
        // loaded one.
        if (response == null || response.getComicId() != comicId) {
            LaunchComicDetail.fromId(comicId)
                    .setTab(3)
                    .launch(activity);
        }
    }

    /**
     * 加载漫画详情，先从数据库中拿，再从网络请求，更新数据库
     */
    void loadComic(long comicId) {
        // Cleared first so the local query result below can still be applied.
        loadDone = false;

        //load local first
        ComicDetailModel.query(comicId, new UIDaoCallback<ComicDetailResponse>() {
            @Override
            public void onCallback(ComicDetailResponse response) {
                // Skips an empty lookup and any local result arriving after the network one has
                // finished; an applied cached result sets loading until the network answer comes.
                if (loadDone || response == null) {
                    return;
                }
                loading = true;
                applyResponse(response);
            }
        });
        // Sent right after the query, so either result may arrive first; loadDone decides whether
        // the local one still applies.
        fetchDetail(comicId);
    }

    private void applyResponse(final ComicDetailResponse response) {
        // Stamps the read model's time each time a response is applied.
        activity.readProgressController.updateReadTime();
        this.response = response;
        this.response.refreshToken();
        // The mode is recomputed before showCurrent, so the display uses the layout the new
        // response needs.
        updateMode();
        updateTitle();
        showCurrent(false);

        activity.settingController.updatePageModeEnabled();
        activity.readHistoryController.loadHistory();
    }

    private void fetchDetail(final long comicId) {
        APIRestClient.getInstance().getComicDetail(comicId, new SimpleCallback<ComicDetailResponse>(activity) {
            @Override
            protected void onSuccess(ComicDetailResponse response) {
                loading = false;
                // An empty chapter is not applied. Any locally shown data stays, loadDone blocks a
                // late local result, and pay info and the database are left untouched.
                if (response.getImageCount() <= 0) {
                    loadDone = true;
                    UIUtils.showToastRes(activity, R.string.not_found_comic_resource);
                    return;
                }

                // Applied before loadPayInfo and the database write, both of which read
                // this.response.
                applyResponse(response);
                //加载支付信息
                activity.payController.loadPayInfo();
                ComicDetailModel.insertOrUpdate(ComicController.this.response);
                loadDone = true;
                activity.settingController.checkNetworkTraffic();
            }
        });
    }

    private boolean showSubscribeIfNeeded() {
        // The dialog is shown only to logged-in readers of a valid, unfavourited topic who are
        // past half the chapter. With 20 images, position 10 gives 10 <= 10 and no dialog, while
        // position 11 shows it.
        if (!KKAccountManager.getInstance().isLoggedIn()
                || response == null
                || !response.isValid()
                || response.getTopic().isFavourite()
                || position <= response.getImageCount() / 2) {
            return false;
        }

        DialogUtils.showConfirmDialog(activity,
                UIUtils.getString(R.string.whether_subscribe_topic),
                UIUtils.getString(R.string.no_subscribe_topic),
                UIUtils.getString(R.string.action_subscribe),
                new OnDoubleConfirmListener() {
                    @Override
                    public void onFirstConfirm() {
                        activity.finish();
                    }

                    @Override
                    public void onSecondConfirm() {
                        SubscribeController controller
                                = new SubscribeController(activity,
                                new SubscribeController.OnSubscribeListenerAdapter() {
                                    @Override
                                    public void onSubscribed(boolean completed) {
                                        // An unfinished subscription closes the reader at once. In
                                        // every case a finish is also posted after 1000 ms,
                                        // guarded against an already destroyed activity.
                                        if (!completed) {
                                            activity.finish();
                                        }
                                        activity.mActionBar.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!UIUtils.isActivityDestroyed(activity)) {
                                                    activity.finish();
                                                }
                                            }
                                        }, 1000);
                                    }
                                });
                        controller.subscribe(response.getTopic().getId());
                    }
                });
        // Returning true makes onBackPressed consume the press while the dialog is open.
        return true;
    }

    void jumpToPage(int index) {
        if (verticalMode) {
            // The vertical list is scrolled to index + 1, while the horizontal list uses index as
            // is.
            activity.mVerticalRecyclerView.scrollToPosition(index + 1);
        } else {
            activity.mHorizontalRecyclerView.scrollToPosition(index);
        }
    }

    int getImageCount() {
        return response != null ? response.getImageCount() : 0;
    }

    long getNextComicId() {
        return response != null ? response.getNextComicId() : 0;
    }

    int getMaxPosition() {
        // Caps the furthest page at the image count: maxPosition 25 with 20 images gives 20, and
        // with no response the count is 0, so the result is 0.
        return maxPosition > getImageCount() ? getImageCount() : maxPosition;
    }

    void updatePosition(int pos) {
        // The cache controller receives the raw position before it is stored and applies the same
        // horizontal +1 itself.
        activity.cacheController.onPageChanged(verticalMode, pos);
        if (verticalMode) {
            position = pos;
            maxPosition = maxPosition > position ? maxPosition : position;
        } else {
            // Horizontal positions are zero-based, so page 0 is stored as 1. maxPosition only
            // grows until resetState zeroes it.
            position = pos + 1;
            maxPosition = maxPosition > position ? maxPosition : position;
        }
    }

    private void recordRead() {
        // A read event is posted only for a valid response.
        if (response != null && response.isValid()) {
            ReadComicEvent.create(response.getTopicId(), response.getComicId()).post();
        }
    }
}

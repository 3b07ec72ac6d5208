/*
 * Holds one cached TopicHistoryModel for the open comic and moves it between the screen and the
 * database. loadHistory fetches the stored record for the topic asynchronously, caches it and
 * jumps to the saved page when it belongs to the comic now shown. saveHistory copies the current
 * comic, topic and page into the cached model and saves it on the database executor, posting an
 * InsertReadHistoryEvent when a topic id is known. updateReadTime and the save both lock the model
 * object, so they do not run on the same model at once.
 */
package com.fenvidor.comic.features.comic.controller;

import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.db.XMDatabaseManager;
import com.fenvidor.comic.db.model.TopicHistoryModel;
import com.fenvidor.comic.eventbus.InsertReadHistoryEvent;
import com.fenvidor.comic.features.comic.detail.ComicDetailActivity;
import com.fenvidor.comic.rest.api.ComicDetailResponse;
import com.fenvidor.comic.rest.model.Comic;
import com.fenvidor.comic.rest.model.Topic;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.db.UIDaoCallback;

/**
 * 保存、加载阅读进度<br>
 */
public class ReadHistoryController {
    private TopicHistoryModel history;
    private ComicDetailActivity activity;

    public ReadHistoryController(ComicDetailActivity activity) {
        this.activity = activity;
    }

    public TopicHistoryModel getHistory() {
        // Created on demand, so callers get a model before anything is loaded and after a load
        // returned no record.
        if (history == null) {
            history = new TopicHistoryModel();
        }
        return history;
    }

    /**
     * 记录当前阅读时间
     */
    public void updateReadTime() {
        TopicHistoryModel model = getHistory();
        synchronized (model) {
            model.readTime = System.currentTimeMillis();
        }
    }

    public void loadHistory() {
        if (activity.comicController.response == null
                || !activity.comicController.response.isValid()) {
            // 时间也要更新
            updateReadTime();
            return;
        }
        TopicHistoryModel.loadByTopicIdAsync(activity.comicController.response.getTopicId(),
                new UIDaoCallback() {

                    @Override
                    public void onCallback(Object o) {
                        onHistoryLoaded((TopicHistoryModel) o);
                    }

                    public void onHistoryLoaded(TopicHistoryModel history) {
                        // A null result clears the cache; updateReadTime then builds a fresh model
                        // through getHistory.
                        ReadHistoryController.this.history = history;
                        updateReadTime();
                        // The saved page is used only for the same comic id and a position above
                        // 0; a readPosition of 7 jumps to page index 6.
                        if (history != null
                                && history.comicId == activity.comicController.response
                                        .getComicId()
                                && !UIUtils.isActivityFinishing(activity)
                                && history.readPosition > 0) {
                            // 跳转到之前的位置
                            activity.comicController.jumpToPage(history.readPosition - 1);
                        }
                    }
                });
    }

    /**
     * 保存漫画阅读进度
     */
    public void saveHistory() {
        final ComicDetailResponse response = activity.comicController.response;
        if (response == null || !response.isValid()) {
            return;
        }
        // Records without a positive comic id are never saved.
        if (response.getComicId() <= 0) {
            // 一定要comicId
            return;
        }
        getHistory().accountId = KKAccountManager.getInstance()
                .getCurrentUserId();
        getHistory().comicId = response.getComicId();
        getHistory().topicId = response.getTopicId();
        getHistory().comicImageCount = response.getImageCount();
        long historyTopicId = 0;
        Comic comic = response.getComic();
        if (comic != null) {
            getHistory().comicTitle = comic.getTitle();
            getHistory().isComicFree = comic.isFree();
        }
        Topic topic = response.getTopic();
        if (topic != null) {
            // The event's topic id comes from the Topic object, not from response.getTopicId, and
            // stays 0 without a topic, in which case no event is posted.
            historyTopicId = topic.getId();
            getHistory().topicImageUrl = topic.getVerticalImageUrl();
            getHistory().topicTitle = topic.getTitle();
        }
        if (activity.comicController != null) {
            getHistory().readPosition = activity.comicController.position;
        }
        final long topicId = historyTopicId;
        final TopicHistoryModel model = getHistory();
        // The save runs on the database executor. The model filled here is saved, even if the
        // cached history is replaced meanwhile.
        XMDatabaseManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                boolean saved;
                synchronized (model) {
                    saved = TopicHistoryModel.saveOrUpdate(model);
                }
                if (saved) {
                    if (topicId > 0) {
                        new InsertReadHistoryEvent(topicId).post();
                    }
                }
                // Runs on the executor after every save attempt, successful or not, and stamps
                // whichever model getHistory returns at that moment.
                updateReadTime();
            }
        });
    }

}

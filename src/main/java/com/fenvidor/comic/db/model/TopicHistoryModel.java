/*
 * Per-topic reading history built on TopicHistory. loadByTopicId returns the row for a topic with
 * the newest read_time, and its async version runs on the manager's executor and passes the result
 * through DatabaseController.doCallback. saveOrUpdate inserts the first row for a topic. After
 * that it updates the row only where the stored read_time is less than the model's, so an older
 * read cannot overwrite a newer one. loadPage returns every row newest first, windowed by offset
 * and limit, through a callback.
 */
package com.fenvidor.comic.db.model;

import android.text.TextUtils;

import com.fenvidor.comic.db.XMDatabaseManager;
import com.fenvidor.comic.rest.model.TopicHistory;
import com.fenvidor.library.db.DatabaseController;
import com.fenvidor.library.db.UIDaoCallback;
import com.fenvidor.library.db.Utils;
import com.fenvidor.library.util.log.Log;

import java.util.List;

public class TopicHistoryModel extends TopicHistory {

    public static void loadByTopicIdAsync(
                                          final long topicId,
                                          final UIDaoCallback<TopicHistoryModel> callback) {

        // With a null callback nothing is loaded at all.
        if (callback != null) {
            final XMDatabaseManager mgr = XMDatabaseManager.getInstance();
            mgr.execute(new Runnable() {

                @Override
                public void run() {
                    TopicHistoryModel result = loadByTopicId(topicId);
                    DatabaseController.doCallback(callback, result);
                }
            });
        }

    }


    /**
     * Runs synchronously. Ordering by read_time descending with limit 1 picks the latest row when
     * a topic has more than one.
     */
    public static TopicHistoryModel loadByTopicId(long topicId) {

        final XMDatabaseManager mgr = XMDatabaseManager.getInstance();
        String where = Utils.equal("topic_id");
        where += Utils.desc("read_time");
        where += Utils.limit(1);
        String[] args = new String[]{String.valueOf(topicId)};
        return mgr.query(TopicHistoryModel.class, where, args);
    }


    /**
     * model must be non-null, because its topicId is read before any check. The existence check
     * and the later write are two separate calls to the manager.
     */
    public static boolean saveOrUpdate(TopicHistoryModel model) {

        Log.info("TopicHistoryModel", "syncCallback saveOrUpdate");

        final XMDatabaseManager mgr = XMDatabaseManager.getInstance();
        String where = Utils.equal("topic_id");
        String[] args = new String[]{String.valueOf(model.topicId)};
        boolean result;
        // In the update branch, isUpdateComicTitle is set from whether updateComicTitle is
        // non-empty, and the filter gains a condition that read_time is less than the model's.
        if (mgr.has(TopicHistoryModel.class, where, args)) {
            // 更新
            model.isUpdateComicTitle = !TextUtils.isEmpty(model.updateComicTitle);
            where = Utils.and(where, Utils.less("read_time"));
            // Arguments must follow the order of the where clause: topic_id first, then read_time.
            // Example: with a stored readTime of 200 and a model readTime of 150, no row matches
            // and nothing is updated.
            args = new String[]{String.valueOf(model.topicId), String.valueOf(model.readTime)};
            result = mgr.update(model, where, args);

        } else {
            // 插入
            result = mgr.insert(model);
        }

        return result;
    }

    public static void deleteAll() {
        XMDatabaseManager.getInstance().deleteAllAsync(TopicHistoryModel.class);
    }

    /**
     * No filter is applied. Rows are ordered by read_time descending, windowed by
     * Utils.limit(offset, limit), and delivered through the manager's asynchronous queryMany.
     */
    public static void loadPage(int offset, int limit,
                                UIDaoCallback<List<TopicHistoryModel>> callback) {

        StringBuilder sb = new StringBuilder();
        sb.append(Utils.absolute());
        sb.append(Utils.desc("read_time"));
        sb.append(Utils.limit(offset, limit));

        XMDatabaseManager.getInstance().queryMany(TopicHistoryModel.class,
                sb.toString(), null, callback);
    }

    /**
     * Lists every history field, with string fields in single quotes.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("TopicHistoryModel{");
        sb.append("topicId=").append(topicId);
        sb.append(", topicTitle='").append(topicTitle).append('\'');
        sb.append(", topicImageUrl='").append(topicImageUrl).append('\'');
        sb.append(", comicId=").append(comicId);
        sb.append(", comicTitle='").append(comicTitle).append('\'');
        sb.append(", updateComicId=").append(updateComicId);
        sb.append(", updateComicTitle='").append(updateComicTitle).append('\'');
        sb.append(", readPosition=").append(readPosition);
        sb.append(", readAtY=").append(readAtY);
        sb.append(", accountId=").append(accountId);
        sb.append(", readTime=").append(readTime);
        sb.append(", isShow=").append(isShow);
        sb.append(", isFree=").append(isFree);
        sb.append(", isComicFree=").append(isComicFree);
        sb.append(", status='").append(status).append('\'');
        sb.append(", isUpdateComicTitle=").append(isUpdateComicTitle);
        sb.append('}');
        return sb.toString();
    }
}

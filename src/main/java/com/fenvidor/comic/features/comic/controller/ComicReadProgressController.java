/*
 * Records how far the current chapter was read and uploads it. recordProgress copies the ids,
 * image count and clamped furthest page from comicController into one reused ComicReadModel, whose
 * read time applyResponse stamps through updateReadTime. saveAndUpload then, on the tracker
 * executor, stores the model and posts every stored record, deleting them only after a successful
 * post, so failed uploads are retried on the next call. readFlags remembers which chapter ids were
 * recorded while this controller lives.
 */
package com.fenvidor.comic.features.comic.controller;

import android.support.v4.util.LongSparseArray;

import com.fenvidor.comic.db.model.ComicReadModel;
import com.fenvidor.comic.features.comic.detail.ComicDetailActivity;
import com.fenvidor.comic.features.tracker.TrackerUtils;
import com.fenvidor.comic.rest.APIRestClient;
import com.fenvidor.comic.rest.BackgroundCallback;
import com.fenvidor.comic.rest.api.EmptyDataResponse;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.util.log.Log;

import java.util.List;

import retrofit2.Response;

/**
 * <pre>
 *  记录阅读进度并上报
 * </pre>
 *
 */
public class ComicReadProgressController {

    private static final String TAG = ComicReadProgressController.class.getSimpleName();

    private ComicDetailActivity activity;
    /**
     * Chapter ids recorded by recordProgress; created on first mark and never cleared here.
     */
    private LongSparseArray<Boolean> readFlags;
    private ComicReadModel readModel;

    public ComicReadProgressController(ComicDetailActivity activity) {
        this.activity = activity;
    }

    boolean isRead(long comicId) {
        // False when nothing has been marked yet; otherwise the stored flag for the id goes
        // through Utility.isTrue.
        return readFlags != null && readFlags.size() > 0
                && Utility.isTrue(readFlags.get(comicId));
    }

    private void markRead(long comicId) {
        if (readFlags == null) {
            readFlags = new LongSparseArray<>();
        }
        readFlags.put(comicId, true);
    }

    private ComicReadModel getReadModel() {
        if (readModel == null) {
            // One model is reused for every chapter; its read time is set only by updateReadTime,
            // and the other fields are overwritten by fillReadModel.
            readModel = new ComicReadModel();
        }
        return readModel;
    }

    void updateReadTime() {
        getReadModel().setReadTime(System.currentTimeMillis());
    }

    private void fillReadModel() {
        if (activity.comicController.response != null) {
            getReadModel().setComicId(activity.comicController.response.getComicId());
            getReadModel().setTopicId(activity.comicController.response.getTopicId());
            getReadModel().setTotalCount(activity.comicController.response.getImageCount());
            // The read count is the furthest page capped at the image count, so it must be taken
            // before resetState zeroes it.
            getReadModel().setReadCount(activity.comicController.getMaxPosition());
        }
    }

    /**
     * 只能开始加载，再执行记录
     */
    void recordProgress() {
        if (activity.comicController.response != null
                && activity.comicController.response.isValid()) {
            // Nothing is marked or recorded without a valid response.
            markRead(activity.comicController.response.getComicId());
            fillReadModel();
            saveAndUpload(getReadModel());
        }
    }

    /**
     * 保存 &amp; upload，上传成功后删除.
     */
    private static void saveAndUpload(final ComicReadModel model) {
        TrackerUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A null or invalid model is not saved, but earlier stored records are still
                // uploaded.
                if (model != null && model.isValid()) {
                    ComicReadModel.saveOrUpdate(model);
                }
                final List<ComicReadModel> list = ComicReadModel.listAll();
                if (Utility.size(list) > 0) {
                    APIRestClient.getInstance()
                            .postReadProgress(list, new BackgroundCallback<EmptyDataResponse>() {
                                @Override
                                protected void onSuccess(EmptyDataResponse response) {
                                    // Only the records that were sent are deleted; on an error
                                    // response or failure they stay stored for the next upload.
                                    ComicReadModel.deleteList(list, true);
                                }

                                @Override
                                protected void onErrorResponse(Response<EmptyDataResponse> response,
                                                               EmptyDataResponse errorBody) {
                                    if (Log.isEnabled()) Log.debug(TAG, "track, response: ", response);
                                }

                                @Override
                                protected void onFailed() {
                                    if (Log.isEnabled()) Log.info(TAG, "track, onFailure");
                                }
                            });
                }
            }
        });
    }


}

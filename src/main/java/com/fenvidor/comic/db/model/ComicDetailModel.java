/*
 * Caches a ComicDetailResponse in the local database, keyed by comic id and stored as JSON. The
 * two response setters keep the parsed object, its JSON text and the copied comic and topic ids in
 * step, so the database layer can fill the model from either form. query loads the row for a comic
 * and passes the parsed response to the caller's callback, or null if the row is missing or
 * invalid. insertOrUpdate builds a model on the manager's executor and writes it only when it
 * passes isValid.
 */
package com.fenvidor.comic.db.model;

import com.fenvidor.comic.db.XMDatabaseManager;
import com.fenvidor.comic.rest.api.ComicDetailResponse;
import com.fenvidor.comic.util.GsonUtils;
import com.fenvidor.library.db.UIDaoCallback;
import com.fenvidor.library.db.Utils;

public class ComicDetailModel {

    private long comicId;

    private long topicId;

    /**
     * Serialized form of response; it is kept in step by both response setters.
     */
    private String responseJson;

    private ComicDetailResponse response;

    public ComicDetailResponse getResponse() {
        return response;
    }

    /**
     * Derives comicId, topicId and the JSON text from the response. Passing null clears response
     * but leaves the old ids and JSON text as they were.
     */
    public void setResponse(ComicDetailResponse response) {
        this.response = response;

        if (response != null) {
            this.comicId = response.getComicId();
            this.topicId = response.getTopicId();
            this.responseJson = GsonUtils.toPrettyJson(response);
        }
    }

    public long getComicId() {
        return comicId;
    }

    public void setComicId(long comicId) {
        this.comicId = comicId;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getResponseJson() {
        return responseJson;
    }

    /**
     * Parses only non-null, non-empty JSON. For null or empty input the previously parsed response
     * stays in place while responseJson takes the new value.
     */
    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;

        if (responseJson != null && !"".equals(responseJson)) {
            this.response = GsonUtils.fromJson(responseJson, ComicDetailResponse.class);
        }
    }

    /**
     * Needs a parsed response with a positive comic id; for example, a response whose comic id is
     * 0 counts as invalid.
     */
    public boolean isValid() {
        return this.response != null && this.response.getComicId() > 0;
    }

    /**
     * With a null callback no query is run at all.
     */
    public static void query(final long comicId,
                                     final UIDaoCallback<ComicDetailResponse> callback) {

        if (callback != null) {
            String where = Utils.equal("comic_id");
            String[] args = new String[]{String.valueOf(comicId)};
            final XMDatabaseManager mgr = XMDatabaseManager.getInstance();
            mgr.query(ComicDetailModel.class, where, args, new UIDaoCallback<ComicDetailModel>() {

                @Override
                public void onCallback(ComicDetailModel result) {
                    onModelLoaded(result);
                }

                // A missing row and an invalid row both reach the caller as null, so callers
                // cannot tell the two cases apart.
                public void onModelLoaded(ComicDetailModel result) {
                    if (result == null || !result.isValid()) {
                        callback.onCallback(null);
                        return;
                    }

                    callback.onCallback(result.getResponse());
                }
            });
        }
    }

    /**
     * Null responses are ignored. Otherwise the model is built and written inside mgr.execute, not
     * on the calling thread.
     */
    public static void insertOrUpdate(final ComicDetailResponse response) {

        if (response != null) {
            final XMDatabaseManager mgr = XMDatabaseManager.getInstance();
            mgr.execute(new Runnable() {

                @Override
                public void run() {

                    String where = Utils.equal("comic_id");
                    String[] args = new String[]{String.valueOf(response.getComicId())};
                    ComicDetailModel model = new ComicDetailModel();
                    model.setResponse(response);
                    // Rows whose comic id is 0 or below are never stored, so query can never
                    // return them later.
                    if (model.isValid()) {
                        mgr.insertOrUpdate(model, where, args);
                    }
                }
            });
        }
    }

    public static void deleteAll() {
        XMDatabaseManager.getInstance().deleteAllAsync(ComicDetailModel.class);
    }
}

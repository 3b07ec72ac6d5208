/*
 * Reading-progress record on top of ComicRead, with a local row id added. Static helpers list
 * every row oldest first, upsert a row by comic id, and delete either every row or the rows of a
 * given list by their local ids.
 */
package com.fenvidor.comic.db.model;

import com.google.gson.annotations.Expose;
import com.fenvidor.comic.db.XMDatabaseManager;
import com.fenvidor.comic.rest.model.ComicRead;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.db.Utils;

import java.util.List;

public class ComicReadModel extends ComicRead {

    /**
     * Gson neither writes nor reads this field. It holds the database row id that deleteList
     * relies on.
     */
    @Expose(serialize = false, deserialize = false)
    private int localId;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("id=").append(localId);
        sb.append(", topicId=").append(getTopicId());
        sb.append(", comicId=").append(getComicId());
        sb.append(", readCount=").append(getReadCount());
        sb.append(", totalCount=").append(getTotalCount());
        sb.append(", readTime=").append(getReadTime());
        sb.append('}');
        return sb.toString();
    }

    /**
     * Example: readCount 5 with totalCount 10 is valid, while readCount 11 with totalCount 10 is
     * not. A totalCount of 0 is never valid.
     */
    public boolean isValid() {
        return getTopicId() > 0
                && getComicId() > 0
                && getTotalCount() > 0
                && getReadCount() <= getTotalCount();
    }

    /**
     * Runs synchronously on the calling thread. It applies no filter and orders rows by
     * create_time ascending.
     */
    public static List<ComicReadModel> listAll() {
        StringBuilder sb = new StringBuilder();
        sb.append(Utils.absolute());
        sb.append(Utils.asc("create_time"));
        return XMDatabaseManager.getInstance().queryMany(ComicReadModel.class, sb.toString(), null);
    }

    /**
     * Matches on comic_id, so there is one row per comic. It runs synchronously, and model must be
     * non-null because its comic id is read directly.
     */
    public static boolean saveOrUpdate(ComicReadModel model) {

        final XMDatabaseManager mgr = XMDatabaseManager.getInstance();
        String where = Utils.equal("comic_id");
        String[] args = new String[]{String.valueOf(model.getComicId())};
        return mgr.insertOrUpdate(model, where, args);
    }

    public static void deleteAll() {
        XMDatabaseManager.getInstance().deleteAllAsync(ComicReadModel.class);
    }

    /**
     * An empty list deletes nothing. syncCallback chooses the three-argument delete with a null
     * callback over the two-argument delete.
     */
    public static void deleteList(List<ComicReadModel> list, boolean syncCallback) {

        if (!Utility.isEmpty(list)) {
            long[] deleteIds = new long[list.size()];
            for (int i = 0; i < deleteIds.length; i++) {
                // The int localId is widened to long to fill the id array the delete call takes.
                deleteIds[i] = list.get(i).getLocalId();
            }

            if (syncCallback) {
                XMDatabaseManager.getInstance().delete(ComicReadModel.class, deleteIds, null);
            } else {
                XMDatabaseManager.getInstance().delete(ComicReadModel.class, deleteIds);
            }
        }
    }
}

/*
 * Stores search keywords with their search time. loadRecent reads the 20 newest rows by
 * search_time, and loadRecentAsync runs it on the manager's executor and passes the list on
 * through doCallback. saveAsync upserts on the search_content column, so repeating a keyword
 * updates its row rather than adding another. deleteKeyword removes a row by the same column.
 */
package com.fenvidor.comic.db.model;

import android.text.TextUtils;

import com.fenvidor.comic.db.XMDatabaseManager;
import com.fenvidor.library.db.DaoCallback;
import com.fenvidor.library.db.UIDaoCallback;
import com.fenvidor.library.db.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryModel {

    private String keyword;

    private long searchTime;


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }


    /**
     * Runs synchronously and never returns null; when the query gives null, an empty list is
     * returned.
     */
    public static List<SearchHistoryModel> loadRecent() {
        final XMDatabaseManager mgr = XMDatabaseManager.getInstance();
        StringBuilder where = new StringBuilder();
        where.append(Utils.absolute());
        where.append(Utils.desc("search_time")).append(Utils.limit(20));
        final String String_where = where.toString();
        List<SearchHistoryModel> list = mgr.queryMany(SearchHistoryModel.class, String_where, null);
        if (list == null) {
            list = new ArrayList<SearchHistoryModel>();
        }

        return list;
    }

    public static void loadRecentAsync(final UIDaoCallback<List<SearchHistoryModel>> callback) {
        final XMDatabaseManager mgr = XMDatabaseManager.getInstance();
        mgr.execute(new Runnable() {
            @Override
            public void run() {
                List<SearchHistoryModel> result = loadRecent();
                XMDatabaseManager.doCallback(callback, result);
            }
        });
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    /**
     * If model is null or its keyword is empty, nothing is written and callback is never called.
     */
    public static void saveAsync(SearchHistoryModel model, DaoCallback<Boolean> callback) {
        if (model != null && !TextUtils.isEmpty(model.getKeyword())) {
            final XMDatabaseManager mgr = XMDatabaseManager.getInstance();
            // Matching on search_content with the keyword as the argument keeps one row per
            // keyword.
            String where = Utils.equal("search_content");
            String[] args = new String[]{model.getKeyword()};
            mgr.insertOrUpdate(model, where, args, callback);
        }
    }

    public static void deleteAll() {
        XMDatabaseManager.getInstance().deleteAllAsync(SearchHistoryModel.class);
    }

    /**
     * Null or empty keywords are ignored. The delete is issued with no callback, so the caller
     * gets no result.
     */
    public static void deleteKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            XMDatabaseManager.getInstance().delete(
                    SearchHistoryModel.class,
                    Utils.equal("search_content"),
                    new String[]{keyword},
                    null/* no callback*/
            );
        }
    }

}

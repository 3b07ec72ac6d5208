/*
 * Records search keywords with their search time in search_history, keyed by an auto-increment
 * _id. query and getContentValues cast and delegate to toModel and toContentValues.
 */
package com.fenvidor.comic.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvidor.comic.db.model.SearchHistoryModel;
import com.fenvidor.comic.db.table.SearchHistory;
import com.fenvidor.library.db.AbstractProviderDaoImpl;
import com.fenvidor.library.db.Column;

public class SearchHistoryDaoImpl extends AbstractProviderDaoImpl{

    @Override
    public Column[] getColumns() {
        return new Column[]{
                Column.create("_id").integerType().primaryKeyAuto(),
                Column.create("search_content").textType(),
                Column.create("search_time").longType().defaultValue(0)
        };
    }

    @Override
    public ContentValues getContentValues(Object model) {
        return toContentValues((SearchHistoryModel) model);
    }

    @Override
    public Object query(Cursor cursor) {
        return toModel(cursor);
    }

    @Override
    public String getIdColumnName() {
        // The key here is named _id, the column name Android's CursorAdapter requires, unlike the
        // id of the other tables.
        return "_id";
    }

    @Override
    public String getTableName() {
        return "search_history";
    }

    @Override
    public String[] getTableColumns() {
        return SearchHistory.searchHistoryColumns;
    }

    /**
     * Reads positions 1 and 2 in schema order. _id at 0 is not copied, so models carry no row id.
     */
    public SearchHistoryModel toModel(Cursor cursor){
        String keyword = cursor.getString(1);
        long searchTime = cursor.getLong(2);
        SearchHistoryModel model = new SearchHistoryModel();
        model.setKeyword(keyword);
        model.setSearchTime(searchTime);
        return model;
    }

    /**
     * search_time comes from the model, not the clock, and _id is left for the database to assign.
     */
    public ContentValues toContentValues(SearchHistoryModel searchHistoryModel){
        ContentValues values = new ContentValues();
        values.put("search_content", searchHistoryModel.getKeyword());
        values.put("search_time", searchHistoryModel.getSearchTime());
        return values;
    }
}

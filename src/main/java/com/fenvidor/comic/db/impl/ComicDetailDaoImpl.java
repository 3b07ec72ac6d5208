/*
 * Maps comic detail records to the comic_detail table, whose rows hold a required comic id, an
 * optional topic id and required detail text under an auto-increment id. query and
 * getContentValues only cast and delegate to toModel and toContentValues.
 */
package com.fenvidor.comic.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvidor.comic.db.model.ComicDetailModel;
import com.fenvidor.comic.db.table.ComicDetailTable;
import com.fenvidor.library.db.AbstractProviderDaoImpl;
import com.fenvidor.library.db.Column;

public class ComicDetailDaoImpl extends AbstractProviderDaoImpl {

    @Override
    public Column[] getColumns() {
        return new Column[] {
                Column.create("id").integerType().primaryKeyAuto(),
                Column.create("comic_id").longType().notNull(),
                Column.create("topic_id").longType(),
                Column.create("detail").textType().notNull()
        };
    }

    @Override
    public ContentValues getContentValues(Object model) {
        return toContentValues((ComicDetailModel) model);
    }

    @Override
    public String getIdColumnName() {
        return "id";
    }

    @Override
    public String getTableName() {
        return "comic_detail";
    }

    @Override
    public String[] getTableColumns() {
        return ComicDetailTable.comicDetailColumns;
    }
    
    @Override
    public Object query(Cursor cursor) {
        return toModel(cursor);
    }
    
    
    /**
     * Reads by position in schema order: 1 comic_id, 2 topic_id, 3 detail. The id at 0 is not
     * copied into the model.
     */
    public ComicDetailModel toModel(Cursor cursor){
        ComicDetailModel item = new ComicDetailModel();
        item.setTopicId(cursor.getLong(2));
        item.setComicId(cursor.getLong(1));
        item.setResponseJson(cursor.getString(3));
        return item;
    }

    /**
     * id is left out so the database assigns it. Because detail is NOT NULL, a null response JSON
     * makes the write fail.
     */
    public ContentValues toContentValues(ComicDetailModel item){
        ContentValues values = new ContentValues();
        values.put("comic_id", item.getComicId());
        values.put("topic_id", item.getTopicId());
        values.put("detail", item.getResponseJson());
        return values;
    }
}

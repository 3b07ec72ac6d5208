/*
 * Stores reading counts in comic_read: topic and comic ids, a read count and a total count, plus a
 * timestamp. query and getContentValues cast and delegate to toModel and toContentValues, which
 * convert between cursor rows and ComicReadModel.
 */
package com.fenvidor.comic.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvidor.comic.db.model.ComicReadModel;
import com.fenvidor.comic.db.table.ComicReadTable;
import com.fenvidor.library.db.AbstractProviderDaoImpl;
import com.fenvidor.library.db.Column;

public class ComicReadDaoImpl extends AbstractProviderDaoImpl {

    @Override
    public Column[] getColumns() {
        // A row inserted without read_count gets -1, while the other numeric columns default to 0.
        return new Column[] {
                Column.create("id").integerType().primaryKeyAuto(),
                Column.create("topic_id").integerType().defaultValue(0),
                Column.create("comic_id").integerType().defaultValue(0),
                Column.create("read_count").integerType().defaultValue(-1),
                Column.create("total_count").integerType().defaultValue(0),
                Column.create("create_time").longType().defaultValue(0)
        };
    }

    @Override
    public ContentValues getContentValues(Object model) {
        return toContentValues((ComicReadModel) model);
    }

    @Override
    public Object query(Cursor cursor) {
        return toModel(cursor);
    }

    @Override
    public String getIdColumnName() {
        return "id";
    }

    @Override
    public String getTableName() {
        return "comic_read";
    }

    @Override
    public String[] getTableColumns() {
        return ComicReadTable.comicReadColumns;
    }

    /**
     * Reads positions 0 to 5 in schema order, including the row id, which goes into localId. The
     * integer ids are read as long, which SQLite's 64-bit integers allow.
     */
    public ComicReadModel toModel(Cursor cursor){
        ComicReadModel item = new ComicReadModel();
        item.setLocalId(cursor.getInt(0));
        item.setTopicId(cursor.getLong(1));
        item.setComicId(cursor.getLong(2));
        item.setReadCount(cursor.getInt(3));
        item.setTotalCount(cursor.getInt(4));
        item.setReadTime(cursor.getLong(5));
        return item;
    }

    /**
     * create_time is stamped from the clock at each conversion and is not taken from the model, so
     * a model saved at 1000 ms and again at 5000 ms ends with 5000. id is left for the database.
     */
    public ContentValues toContentValues(ComicReadModel item){
        ContentValues values = new ContentValues();
        values.put("topic_id", item.getTopicId());
        values.put("comic_id", item.getComicId());
        values.put("read_count", item.getReadCount());
        values.put("total_count", item.getTotalCount());
        values.put("create_time", System.currentTimeMillis());
        return values;
    }
}

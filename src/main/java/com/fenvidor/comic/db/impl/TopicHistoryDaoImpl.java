/*
 * Stores reading history per topic in topic_history: topic and comic ids and titles, an update
 * comic id and title, read_position and read_at_y, account id, read time, three flags, a status
 * string and an image count. toModel and toContentValues convert by position and by name, and
 * query and getContentValues cast and delegate to them.
 */
package com.fenvidor.comic.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvidor.comic.db.model.TopicHistoryModel;
import com.fenvidor.comic.db.table.TopicHistoryTable;
import com.fenvidor.library.db.AbstractProviderDaoImpl;
import com.fenvidor.library.db.Column;

public class TopicHistoryDaoImpl extends AbstractProviderDaoImpl {

    @Override
    public Column[] getColumns() {
        // Unlike the other tables, the key uses primaryKey rather than primaryKeyAuto, and
        // toContentValues never puts id.
        return new Column[] {
                Column.create("id").integerType().primaryKey(),
                Column.create("topic_id").longType().notNull(),
                Column.create("topic_title").nvarcharType(),
                Column.create("topic_image_url").textType(),
                Column.create("comic_id").longType(),
                Column.create("comic_title").nvarcharType(),
                Column.create("update_comic_id").longType(),
                Column.create("update_comic_title").textType(),
                Column.create("read_position").integerType().defaultValue(0),
                Column.create("read_at_y").integerType().defaultValue(0),
                Column.create("account_id").longType(),
                Column.create("read_time").longType().defaultValue(0),
                Column.create("is_show").integerType().defaultValue(1),
                Column.create("is_free").integerType().defaultValue(1),
                Column.create("is_comic_free").integerType().defaultValue(1),
                Column.create("status").nvarcharType().defaultValue("published"),
                Column.create("comic_image_count").integerType().defaultValue(0)
        };
    }

    @Override
    public ContentValues getContentValues(Object model) {
        return toContentValues((TopicHistoryModel) model);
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
        return "topic_history";
    }

    @Override
    public String[] getTableColumns() {
        return TopicHistoryTable.topicHistoryColumns;
    }

    /**
     * Positions 1 to 16 follow schema order, and id at 0 is not read. The flags at 12 to 14 count
     * as true only when the stored value is exactly 1.
     */
    public TopicHistoryModel toModel(Cursor cursor){
        TopicHistoryModel item = new TopicHistoryModel();
        item.topicId = cursor.getLong(1);
        item.topicTitle = cursor.getString(2);
        item.topicImageUrl = cursor.getString(3);
        item.comicId = cursor.getLong(4);
        item.comicTitle = cursor.getString(5);
        item.updateComicId = cursor.getLong(6);
        item.updateComicTitle = cursor.getString(7);
        item.readPosition = cursor.getInt(8);
        item.readAtY = cursor.getInt(9);
        item.accountId = cursor.getLong(10);
        item.readTime = cursor.getLong(11);
        item.isShow = cursor.getInt(12) == 1;
        item.isFree = cursor.getInt(13) == 1;
        item.isComicFree = cursor.getInt(14) == 1;
        // status is kept as the stored string, and the schema default is published.
        item.status = cursor.getString(15);
        item.comicImageCount = cursor.getInt(16);
        return item;
    }

    /**
     * Every column except id, and update_comic_title when its flag is off, is written on each
     * conversion.
     */
    public ContentValues toContentValues(TopicHistoryModel item){
        ContentValues values = new ContentValues();
        values.put("topic_id", item.topicId);
        values.put("topic_title", item.topicTitle);
        values.put("topic_image_url", item.topicImageUrl);
        values.put("comic_id", item.comicId);
        values.put("comic_title", item.comicTitle);
        values.put("update_comic_id", item.updateComicId);
        // update_comic_title is put only when isUpdateComicTitle is set. When it is false, an
        // update keeps the stored title and an insert leaves it NULL, whatever updateComicTitle
        // holds.
        if (item.isUpdateComicTitle) {
            values.put("update_comic_title", item.updateComicTitle);
        }
        values.put("read_position", item.readPosition);
        values.put("read_at_y", item.readAtY);
        values.put("account_id", item.accountId);
        values.put("read_time", item.readTime);
        // The three flag columns default to 1 in the schema, but because they are always put here,
        // those defaults never apply to rows written from these values.
        values.put("is_show", item.isShow ? 1 : 0);
        values.put("is_free", item.isFree ? 1 : 0);
        values.put("is_comic_free", item.isComicFree ? 1 : 0);
        values.put("status", item.status);
        values.put("comic_image_count", item.comicImageCount);
        return values;
    }
}

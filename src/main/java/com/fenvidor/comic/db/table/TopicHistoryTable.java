/*
 * Lists the seventeen column names of the reading-history table as one constant string array.
 */
package com.fenvidor.comic.db.table;

/**
 * 说明：阅读历史数据库表
 */
public interface TopicHistoryTable {
    /**
     * The names cover the topic and comic read, the read position and y offset, the reading
     * account and time, and several flag columns.
     */
    String[] topicHistoryColumns = new String[]{
            "id",
            "topic_id",
            "topic_title",
            "topic_image_url",
            "comic_id",
            "comic_title",
            "update_comic_id",
            "update_comic_title",
            "read_position",
            "read_at_y",
            "account_id",
            "read_time",
            "is_show",
            "is_free",
            "is_comic_free",
            "status",
            "comic_image_count"
    };

}

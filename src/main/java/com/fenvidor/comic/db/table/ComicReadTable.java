/*
 * Lists the six column names of the comic reading-card table, from id to create_time, as one
 * constant array.
 */
package com.fenvidor.comic.db.table;

/**
 * 《漫画阅读_卡片信息表》，用作存储和读取，卡片阅读信息
 */
public interface ComicReadTable {

    String[] comicReadColumns = new String[]{
            "id",
            "topic_id",
            "comic_id",
            "read_count",
            "total_count",
            "create_time"
    };
}

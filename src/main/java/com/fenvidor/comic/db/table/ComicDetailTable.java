/*
 * Lists the four column names of the comic-detail table as one constant string array.
 */
package com.fenvidor.comic.db.table;

public interface ComicDetailTable {
    String[] comicDetailColumns = new String[]{
            "id",
            "comic_id",
            "topic_id",
            "detail"
    };

}

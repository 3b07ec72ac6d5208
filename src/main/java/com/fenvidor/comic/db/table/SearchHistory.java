/*
 * Lists the three search-history column names; the interface extends BaseColumns, whose _ID
 * constant is the same "_id" as the first name.
 */
package com.fenvidor.comic.db.table;

import android.provider.BaseColumns;

public interface SearchHistory extends BaseColumns {
    String[] searchHistoryColumns = new String[]{
            "_id",
            "search_content",
            "search_time",
    };
}

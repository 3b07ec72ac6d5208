package com.fenvidor.comic.db.table;

/**
 * Columns of the queued tracking records, in the order that KKTrackDaoImpl reads them by index.
 */
public interface KKTrackTable {

    String[] kkTrackColumns = new String[]{
            "id",
            "track_key",
            "status",
            "create_time",
            "c1",
            "c2",
            "c3",
            "c4",
            "c5",
            "c6",
            "c7",
            "c8",
            "c9",
            "c10",
            "c11",
            "c12",
            "c13",
            "c14",
            "c15",
            "c16",
            "c17",
            "c18",
            "c19",
            "c20",
            "c21",
            "c22",
            "c23",
            "c24",
            "c25"
    };
}

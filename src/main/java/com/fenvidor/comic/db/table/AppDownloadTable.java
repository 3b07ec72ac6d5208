/*
 * Lists the column names of the download-management table as one constant string array.
 */
package com.fenvidor.comic.db.table;

/**
 * Desc:下载管理相关表
 */
public interface AppDownloadTable {

    /**
     * Fifteen names; as an interface field the array reference is implicitly public, static and
     * final.
     */
    String[] appDownloadColumns = new String[]{
            "app_id",
            "package_name",
            "url",
            "path",
            "hash",
            "download_id",
            "status",
            "download_type",
            "title",
            "track_data",
            "manual_paused",
            "game_update",
            "game_noticed_version",
            "version",
            "is_silent_download"
    };

}

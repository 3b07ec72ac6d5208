/*
 * Persists DownloadInfo records in app_download, one row per download with url, path, hash,
 * status, type, title, track JSON and several flags and versions. Writes go through
 * toContentValues, which skips unset url, path, hash and status. Reads go through toModel, which
 * maps cursor positions to fields and rebuilds the info from its app id.
 */
package com.fenvidor.comic.db.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenvidor.comic.db.table.AppDownloadTable;
import com.fenvidor.library.db.AbstractProviderDaoImpl;
import com.fenvidor.library.db.Column;
import com.fenvidor.library.downloader.model.DownloadInfo;

public class DownloadInfoDaoImpl extends AbstractProviderDaoImpl{

    @Override
    public ContentValues getContentValues(Object model) {
        return toContentValues((DownloadInfo) model);
    }

    @Override
    public Object query(Cursor cursor) {
        return toModel(cursor);
    }

    @Override
    public String getIdColumnName() {
        // Reports app_id, not the auto-increment id key, as this table's id column.
        return "app_id";
    }

    @Override
    public String getTableName() {
        return "app_download";
    }

    @Override
    public String[] getTableColumns() {
        return AppDownloadTable.appDownloadColumns;
    }
    
    @Override
    public Column[] getColumns() {
        return new Column[]{
            Column.create("id").integerType().primaryKeyAuto(),
            Column.create("app_id").integerType(),
            Column.create("package_name").textType(),
            Column.create("url").textType(),
            Column.create("path").textType(),
            Column.create("hash").textType(),
            Column.create("download_id").integerType(),
            Column.create("status").integerType(),
            Column.create("download_type").integerType().defaultValue(-1),
            Column.create("title").textType(),
            Column.create("track_data").textType(),
            Column.create("manual_paused").integerType().defaultValue(0),
            Column.create("game_update").integerType().defaultValue(0),
            Column.create("game_noticed_version").longType().defaultValue(0),
            Column.create("version").longType().defaultValue(0),
            Column.create("is_silent_download").integerType().defaultValue(0)
        };
    }

    /**
     * Positions assume a projection that starts at app_id and leaves out id: 0 app_id, 1
     * package_name, 2 url, 3 path, 4 hash, 5 download_id, 6 status, 7 download_type, then title
     * through is_silent_download at 8 to 14.
     */
    public DownloadInfo toModel(Cursor cursor){
        int appId = cursor.getInt(0);
        DownloadInfo info = new DownloadInfo(appId);
        info.mPackageName = cursor.getString(1);
        info.mDownloadId = cursor.getInt(5);
        info.mHash = cursor.getString(4);
        info.mPath = cursor.getString(3);
        info.mUrl = cursor.getString(2);
        info.mStatus = cursor.getInt(6);
        info.mDownloadType = cursor.getInt(7);
        info.setTitle(cursor.getString(8));
        info.setTrackJson(cursor.getString(9));
        // Flags are written as 1 or 0, and any other stored value reads back as false.
        info.setManualPaused(cursor.getInt(10)==1);
        info.setGameUpdate(cursor.getInt(11) == 1);
        // The two version columns are long in the schema and are read with getLong here.
        info.setGameNoticedVersion(cursor.getLong(12));
        info.setVersion(cursor.getLong(13));
        info.setSilentDownload(cursor.getInt(14)==1);
        return info;
    }

    public ContentValues toContentValues(DownloadInfo downloadInfo){
        ContentValues values = new ContentValues();
        values.put("app_id", downloadInfo.mAppId);
        values.put("package_name", downloadInfo.mPackageName);
        values.put("download_id", downloadInfo.mDownloadId);
        // Null or empty url, path and hash are left out rather than written, so an update keeps
        // the stored value and an insert leaves the column NULL.
        if(!TextUtils.isEmpty(downloadInfo.mUrl)) {
            values.put("url", downloadInfo.mUrl);
        }
        if(!TextUtils.isEmpty(downloadInfo.mPath)) {
            values.put("path", downloadInfo.mPath);
        }
        if(!TextUtils.isEmpty(downloadInfo.mHash)) {
            values.put("hash", downloadInfo.mHash);
        }
        // -2 marks an unknown status, which is not stored
        if(downloadInfo.mStatus != -2){
            values.put("status", downloadInfo.mStatus);
        }
        // download_type is always put, so its schema default of -1 never applies to rows written
        // from these values.
        values.put("download_type", downloadInfo.getDownloadType());
        values.put("title", downloadInfo.getTitle());
        values.put("track_data", downloadInfo.getTrackJson());
        // Boolean fields become 1 or 0 here, matching the == 1 checks in toModel.
        values.put("manual_paused", downloadInfo.isManualPaused ? 1 : 0);
        values.put("game_update", downloadInfo.isGameUpdate ? 1 : 0);
        values.put("game_noticed_version", downloadInfo.getGameNoticedVersion());
        values.put("version", downloadInfo.getVersion());
        values.put("is_silent_download", downloadInfo.isSilentDownload() ? 1 : 0);
        return values;
    }
}

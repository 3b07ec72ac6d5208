/*
 * Keeps every download record in a static in-memory map keyed by app id, backed by the database
 * through XMDatabaseManager. Each public method first calls ensureLoaded, which on first use reads
 * all DownloadInfo rows under a class lock and publishes the filled map through the volatile
 * field. Reads come only from memory; update and remove change the map first and then make the
 * same change in the database, and all instances share one map.
 */
package com.fenvidor.comic.downloader;

import com.fenvidor.comic.db.XMDatabaseManager;
import com.fenvidor.library.downloader.cache.DownloaderCache;
import com.fenvidor.library.downloader.model.DownloadInfo;
import com.fenvidor.library.util.log.Log;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Desc: App下载 cache实现类
 */
public class KKDownloaderCache extends DownloaderCache {

    private final static String logTag = KKDownloaderCache.class.getSimpleName();
    /**
     * 内存优先，同时存储到数据库
     */
    private static volatile ConcurrentHashMap<Integer, DownloadInfo> downloadInfos;

    @Override
    public DownloadInfo get(int appId) {
        // A missing app id returns null.
        ensureLoaded();
        return downloadInfos.get(appId);
    }

    @Override
    public Collection<DownloadInfo> getAll() {
        ensureLoaded();
        // Returns the live values view of the map rather than a snapshot, so later updates and
        // removals show through it.
        return downloadInfos.values();
    }

    @Override
    public DownloadInfo update(DownloadInfo info) {
        if (Log.isDebugEnabled()) {
            Log.debug(logTag, "DownloadInfo update called, info: ", info == null ? "is null." : info.toString());
        }
        ensureLoaded();

        // A null info is only logged and returned; neither the map nor the database is touched.
        if (info != null) {
            // Replaces any earlier record with the same mAppId before the database write.
            downloadInfos.put(info.mAppId, info);
            XMDatabaseManager.getInstance().insertOrUpdate(info, null);
            if (Log.isDebugEnabled()) {
                Log.debug(logTag, "update: ",info.toString());
            }
        }
        return info;
    }

    @Override
    public DownloadInfo remove(int appId) {
        if (Log.isDebugEnabled()) {
            Log.debug(logTag, "DownloadInfo remove called, appId: ", appId);
        }
        ensureLoaded();

        // The database delete runs even when no record was in memory; the method then returns
        // null.
        DownloadInfo deleted = downloadInfos.remove(appId);
        XMDatabaseManager.getInstance().delete(DownloadInfo.class, appId, null);

        return deleted;
    }

    private void ensureLoaded() {
        // The volatile read skips the lock once loaded, and the second check stops two threads
        // that both passed the first one from each reloading.
        if (downloadInfos == null) {
            synchronized (KKDownloaderCache.class) {
                if (downloadInfos == null) {
                    // The map is filled before it is published, so another thread passing the
                    // outer null check never sees it partly loaded.
                    reloadFromDatabase();
                }
            }
        }
    }

    private void reloadFromDatabase() {
        if (Log.isDebugEnabled()) {
            Log.debug(logTag, "start reload all from database");
        }
        // copy data from database
        List<DownloadInfo> datas = XMDatabaseManager.getInstance().queryAll(DownloadInfo.class);
        ConcurrentHashMap<Integer, DownloadInfo> loaded = new ConcurrentHashMap<>();
        // A null query result or null rows leave an empty map that still counts as loaded, so the
        // database is not queried again.
        if (datas != null) {
            for (DownloadInfo data : datas) {
                if (data != null) {
                    loaded.put(data.mAppId, data);
                }
            }
        }
        downloadInfos = loaded;
    }

}

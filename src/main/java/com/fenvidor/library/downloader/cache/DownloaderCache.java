/*
 * Storage contract for DownloadInfo records keyed by int download id, supplied by the app through
 * DownloaderAgent.Builder.cache.
 */
package com.fenvidor.library.downloader.cache;

import com.fenvidor.library.downloader.model.DownloadInfo;

import java.util.Collection;

public abstract class DownloaderCache {

    public abstract DownloadInfo get(int downloadId);

    public abstract DownloadInfo update(DownloadInfo downloadInfo);

    public abstract Collection<DownloadInfo> getAll();

    public abstract DownloadInfo remove(int downloadId);
}

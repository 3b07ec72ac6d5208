/*
 * Callbacks for reporting download, install and ad-related outcomes of a DownloadInfo;
 * DownloaderAgent.Builder requires an implementation.
 */
package com.fenvidor.library.downloader.listener;

import com.fenvidor.library.downloader.model.DownloadInfo;

public interface DownloadTrackerInterface {
    void onTrackGameDownloadSuccess(DownloadInfo downloadInfo);
    void onTrackGameInstallSuccess(DownloadInfo downloadInfo);
    void onTrackDownloadSuccessAds(DownloadInfo downloadInfo);
    void onTrackDownloadAdsContent(DownloadInfo downloadInfo);
    void onTrackGameDownloadFailed(DownloadInfo downloadInfo);
}

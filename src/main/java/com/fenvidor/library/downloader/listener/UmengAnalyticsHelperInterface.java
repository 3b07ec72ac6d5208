/*
 * Analytics hook that takes an event name plus the download it concerns. The constants are the
 * event names: download start and completion, install start and finish, and five exposure events.
 * DownloaderAgent.Builder.build refuses to proceed without an implementation.
 */
package com.fenvidor.library.downloader.listener;

import com.fenvidor.library.downloader.model.DownloadInfo;

public interface UmengAnalyticsHelperInterface {

    String DISTRIBUTION_DOWNLOAD = "distribution_download";
    String DISTRIBUTION_DOWNLOAD_COMPLETE = "distribution_download_complete";
    String DISTRIBUTION_INSTALL_START = "distribution_install_start";
    String DISTRIBUTION_INSTALLED = "distribution_installed";
    String DISTRIBUTION_EXPOSURE_TIMELINE = "distribution_exposure_timeline";
    String DISTRIBUTION_EXPOSURE_BANNER = "distribution_exposure_banner";
    String DISTRIBUTION_EXPOSURE_POPADS = "distribution_exposure_popads";
    String DISTRIBUTION_EXPOSURE_DETAIL = "distribution_exposure_detail";
    String DISTRIBUTION_EXPOSURE_OFFICIAL = "distribution_exposure_official";

    void onTrackDistributionEvent(String event,DownloadInfo downloadInfo );
}

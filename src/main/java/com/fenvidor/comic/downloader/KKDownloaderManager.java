/*
 * Sets up the app's shared download engine once, on the first getInstance call. Construction
 * prepares storage, then builds a DownloaderAgent with an OkHttp client that adds the app's
 * User-Agent header, a KKDownloaderCache for records, the FileUtils.appPath cache path, and
 * callbacks that hand tracking and analytics events to DownloadTracker and UmengAnalyticsHelper.
 * It installs that agent as the singleton and then initialises it. Later getInstance calls return
 * the same object and ignore their Context.
 */
package com.fenvidor.comic.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.fenvidor.comic.features.tracker.DownloadTracker;
import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.UmengAnalyticsHelper;
import com.fenvidor.library.downloader.DownloaderAgent;
import com.fenvidor.library.downloader.listener.DownloadTrackerInterface;
import com.fenvidor.library.downloader.listener.UmengAnalyticsHelperInterface;
import com.fenvidor.library.downloader.model.DownloadInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * app下载工具类
 * 获取实例并初始化 DownloaderAgent
 */
public class KKDownloaderManager {

    private static volatile KKDownloaderManager instance;

    private KKDownloaderManager(Context context) {
        initDownloader(context);
    }

    /**
     * Only the first caller's Context is used; if the constructor throws, instance stays null and
     * the next call tries again.
     */
    public static KKDownloaderManager getInstance(Context context) {
        if (instance == null) {
            synchronized (KKDownloaderManager.class) {
                if (instance == null) {
                    instance = new KKDownloaderManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化下载器：设置 userAgent 拦截、缓存与统计回调
     */
    private void initDownloader(Context context) {
        // Runs before the builder, which reads FileUtils.appPath as the cache file path.
        FileUtils.initStorage(context);
        // The agent is installed as the singleton first because the next statement reaches it
        // through DownloaderAgent.getInstance().
        DownloaderAgent.setSingletonInstance(
                new DownloaderAgent.Builder()
                        .okHttpClient(createHttpClient())
                        .cache(new KKDownloaderCache())
                        .cacheFilePath(FileUtils.appPath)
                        .downloadTrackerInterface(new DownloadTrackerInterface() {
                            // Each tracker callback passes the DownloadInfo unchanged to the
                            // DownloadTracker method of the same event.
                            @Override
                            public void onTrackGameInstallSuccess(DownloadInfo downloadInfo) {
                                DownloadTracker.trackGameInstallSuccess(downloadInfo);
                            }

                            @Override
                            public void onTrackDownloadAdsContent(DownloadInfo downloadInfo) {
                                DownloadTracker.trackDownloadAdsContent(downloadInfo);
                            }

                            @Override
                            public void onTrackDownloadSuccessAds(DownloadInfo downloadInfo) {
                                DownloadTracker.trackDownloadSuccessAds(downloadInfo);
                            }

                            @Override
                            public void onTrackGameDownloadFailed(DownloadInfo downloadInfo) {
                                DownloadTracker.trackGameDownloadFailed(downloadInfo);
                            }

                            @Override
                            public void onTrackGameDownloadSuccess(DownloadInfo downloadInfo) {
                                DownloadTracker.trackGameDownloadSuccess(downloadInfo);
                            }
                        })
                        .umengAnalyticsInterface(new UmengAnalyticsHelperInterface() {
                            // Passes the event key and record straight to the analytics helper.
                            @Override
                            public void onTrackDistributionEvent(String key, DownloadInfo downloadInfo) {
                                UmengAnalyticsHelper.trackDownloadEvent(key,downloadInfo);
                            }
                        })
                        .build(context)
        );
        DownloaderAgent.getInstance().init(context);
    }

    private OkHttpClient createHttpClient() {
        // Added with addInterceptor, so it runs once per call, before OkHttp's redirect and retry
        // handling.
        return new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor())
                .build();
    }

    /**
     * Reads Client.userAgent on every request, so a later change to that value applies to new
     * downloads.
     */
    private class RequestInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            // A null or empty user agent leaves the headers untouched; addHeader appends, so a
            // User-Agent already on the request stays alongside this one.
            if (!TextUtils.isEmpty(Client.userAgent)) {
                builder.addHeader("User-Agent", Client.userAgent);
            }
            return chain.proceed(builder.build());
        }

    }
}

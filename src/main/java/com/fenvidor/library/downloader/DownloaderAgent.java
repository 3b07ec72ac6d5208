/*
 * Holds the process-wide setup the downloader uses: a context, an OkHttpClient, a DownloaderCache
 * and two tracking callbacks. An app assembles one with Builder.build, which rejects any missing
 * dependency. It then registers it once with setSingletonInstance and calls init to hand the
 * context to DownloaderManager. Other code reaches it through getInstance. Building also writes
 * the cache path into the static FileUtil.SDPATH, so that side effect happens before registration.
 */
package com.fenvidor.library.downloader;

import android.content.Context;

import com.fenvidor.library.downloader.cache.DownloaderCache;
import com.fenvidor.library.downloader.listener.DownloadTrackerInterface;
import com.fenvidor.library.downloader.listener.UmengAnalyticsHelperInterface;
import com.fenvidor.library.downloader.manager.DownloaderManager;
import com.fenvidor.library.downloader.util.FileUtil;

import okhttp3.OkHttpClient;

public final class DownloaderAgent {
    private Context mContext;
    private OkHttpClient mOkHttpClient;
    private DownloaderCache mDownloaderCache;
    private DownloadTrackerInterface mDownloadTrackerInterface;
    private UmengAnalyticsHelperInterface mUmengAnalyticsHelperInterface;

    /**
     * Private, so instances come only from Builder, which has already rejected nulls.
     * cacheFilePath is not kept on the instance and goes only into the static FileUtil.SDPATH. As
     * a result, building a second agent overwrites the path even if its registration later fails.
     */
    private DownloaderAgent(Context context,
                            OkHttpClient okHttpClient,
                            DownloaderCache downloaderCache,
                            String cacheFilePath,
                            DownloadTrackerInterface downloadTrackerInterface,
                            UmengAnalyticsHelperInterface umengAnalyticsHelperInterface) {
        this.mContext = context;
        this.mOkHttpClient = okHttpClient;
        this.mDownloaderCache = downloaderCache;
        FileUtil.SDPATH = cacheFilePath;
        this.mDownloadTrackerInterface = downloadTrackerInterface;
        this.mUmengAnalyticsHelperInterface = umengAnalyticsHelperInterface;
    }

    /**
     * Volatile so a value assigned inside the synchronized block is visible to getInstance callers
     * on other threads, which read it without locking.
     */
    static volatile DownloaderAgent singleton = null;

    /**
     * Returns null until setSingletonInstance has run.
     */
    public static DownloaderAgent getInstance() {
        return singleton;
    }


    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the DownloaderCache supplied through Builder.cache.
     */
    public DownloaderCache getDistributionCache() {
        return mDownloaderCache;
    }

    public DownloadTrackerInterface getDownloadTrackerInterface() {
        return mDownloadTrackerInterface;
    }

    public UmengAnalyticsHelperInterface getUmengAnalyticsHelperInterface() {
        return mUmengAnalyticsHelperInterface;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Set-once: a null argument throws IllegalArgumentException, and a second registration throws
     * IllegalStateException. The check and the assignment share the class lock, so two concurrent
     * callers cannot both succeed.
     */
    public static void setSingletonInstance(DownloaderAgent distributionAgent) {
        if (distributionAgent == null)
            throw new IllegalArgumentException("DownloaderAgent must not be null.");
        synchronized (DownloaderAgent.class) {
            if (DownloaderAgent.singleton != null)
                throw new IllegalStateException("DownloaderAgent singleton instance already exists.");
            DownloaderAgent.singleton = distributionAgent;
        }
    }

    /**
     * Replaces the context given to build with this one before passing it to
     * DownloaderManager.init.
     */
    public void init(Context context) {
        mContext = context;
        DownloaderManager.getManager().init(mContext);
    }

    public static class Builder {
        private DownloadTrackerInterface downloadTrackerInterface;
        private UmengAnalyticsHelperInterface umengAnalyticsHelperInterface;
        private OkHttpClient okHttpClient;
        private DownloaderCache downloaderCache;
        private String cacheFilePath;

        public Builder okHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Builder cache(DownloaderCache downloaderCache) {
            this.downloaderCache = downloaderCache;
            return this;
        }

        public Builder downloadTrackerInterface(com.fenvidor.library.downloader.listener.DownloadTrackerInterface downloadTrackerInterface) {
            this.downloadTrackerInterface = downloadTrackerInterface;
            return this;
        }

        public Builder umengAnalyticsInterface(com.fenvidor.library.downloader.listener.UmengAnalyticsHelperInterface umengAnalyticsHelperInterface) {
            this.umengAnalyticsHelperInterface = umengAnalyticsHelperInterface;
            return this;
        }

        public Builder cacheFilePath(String filePath) {
            this.cacheFilePath = filePath;
            return this;
        }

        /**
         * All six values are required and are checked in the order below. The first null throws
         * with its message, so no agent is created and FileUtil.SDPATH is left untouched.
         */
        public DownloaderAgent build(Context context) throws IllegalArgumentException {
            notNull(context, "Context can not be null.");
            notNull(okHttpClient, "OkHttpClient can not be null.");
            notNull(downloaderCache, "DownloaderCache can not be null.");
            notNull(cacheFilePath, "CacheFilePath can not be null.");
            notNull(downloadTrackerInterface, "DownloadTrackerInterface can not be null.");
            notNull(umengAnalyticsHelperInterface, "UmengAnalyticsHelperInterface can not be null.");
            return new DownloaderAgent(context, okHttpClient, downloaderCache, cacheFilePath
                    , downloadTrackerInterface, umengAnalyticsHelperInterface);
        }

        private void notNull(Object o, String message) {
            if (o == null) {
                throw new IllegalArgumentException(message);
            }
        }
    }
}

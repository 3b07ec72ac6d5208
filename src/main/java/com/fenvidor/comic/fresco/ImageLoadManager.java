/*
 * Configures and fronts two image loaders, Picasso and Fresco, which share one memory budget and
 * one disk-cache limit. init must run first: it picks the memory split, sets memoryCacheSize and
 * diskCacheMaxSize, and only then builds Picasso and Fresco, which read those fields. Both loaders
 * fetch through OkHttp clients whose interceptor adds the User-Agent and a one-time Referer taken
 * from a static url-to-referer map filled by putReferer. Fresco's cache keys are built from the
 * URI path, and display, prefetch and isInDiskCache all go through the Fresco pipeline.
 */
package com.fenvidor.comic.fresco;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.components.DraweeEventTracker;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey;
import com.facebook.imagepipeline.cache.BitmapMemoryCacheTrimStrategy;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.thread.ThreadPoolUtils;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.library.util.log.Log;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Cache;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageLoadManager {
    private final static String TAG = "KKMH" + ImageLoadManager.class.getSimpleName();

    private static volatile ImageLoadManager instance;

    /**
     * Shares of memoryCacheSize given to each loader; init overwrites these defaults according to
     * isUseFresco.
     */
    private static double picassoMemoryCachePercentage = 0.5;
    private static double frescoMemoryCachePercentage = 0.5;

    /**
     * Fixed at construction: true on Lollipop (API 21) and above.
     */
    private boolean isUseFresco;
    /**
     * Byte budget from MemoryCacheConfig; it stays 0 until init, so caches sized from it before
     * then get 0 bytes.
     */
    private int memoryCacheSize;
    private long diskCacheMaxSize;

    private ExecutorService executorService;
    private Cache picassoCache;
    private OkHttp3Downloader picassoDownloader;

    /**
     * Created on first putReferer and set back to null by clearReferers.
     */
    private static WeakHashMap<String, String> refererMap;

    private ImageLoadManager() {
        isUseFresco = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        Log.info(TAG, "ImageLoadManager isUseFresco " + isUseFresco);
    }

    /**
     * Double-checked locking on a volatile instance.
     */
    public static ImageLoadManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoadManager.class) {
                if (instance == null) {
                    instance = new ImageLoadManager();
                }
            }
        }
        return instance;
    }

    /**
     * The three-thread pool is created once and handed to Picasso as its executor.
     */
    private synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(3);
        }
        return executorService;
    }

    /**
     * Sized only on the first call, which init makes through initPicasso after memoryCacheSize is
     * set; later changes to the budget do not resize it.
     */
    private synchronized Cache getPicassoCache() {
        if (picassoCache == null) {
            picassoCache = new LruCache((int) (picassoMemoryCachePercentage * memoryCacheSize));
        }
        Log.info(TAG, "ImageLoadManager picasso memory_cache size: " + picassoCache.maxSize());
        return picassoCache;
    }


    /**
     * Fresco图片加载库中的MemoryCacheParam定义
     */
    public MemoryCacheParams getFrescoMemoryCacheParams() {
        // For example, with memoryCacheSize 161061273 and the Fresco share 0.8, the cap is (int)
        // 128849018.4 = 128849018 bytes.
        Log.info(TAG, "ImageLoadManager: " + (int) (frescoMemoryCachePercentage * memoryCacheSize) + " FRESCO_MEMORY_CACHE_PERCENTAGE: " + frescoMemoryCachePercentage);
        // Matches isUseFresco, since both test Lollipop; the older branch takes the same argument
        // order but bounds only the total bytes and the entry count of 128.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? new MemoryCacheParams( //
                (int) (frescoMemoryCachePercentage * memoryCacheSize),  // 内存缓存最大字节数
                56,  // 最大缓存条目数
                5 * 1024 * 1024,  // 驱逐队列最大字节数
                5,  // 驱逐队列最大条目数
                3 * 1024 * 1024  // 单个缓存条目最大字节数
        )
                : new MemoryCacheParams( //
                (int) (frescoMemoryCachePercentage * memoryCacheSize),
                128,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);
    }

    /**
     * picassoCache is assigned during init, so this must run after it.
     */
    public void clearCache() {
        picassoCache.clear();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        //清除Fresco缓存
        imagePipeline.clearMemoryCaches();
        imagePipeline.clearDiskCaches();
        imagePipeline.clearCaches();

        // Deleting from disk runs off the calling thread. The SD card folder is removed when the
        // card is mounted; otherwise the internal picasso-cache is removed.
        ThreadPoolUtils.executeMultiple(new Runnable() {
            @Override
            public void run() {
                if (getPicassoCacheDir() != null) {
                    FileUtils.deleteFolder(getPicassoCachePath());
                } else {
                    // getPicassoInternalCacheDir creates the folder if it is absent, just before
                    // it is deleted.
                    FileUtils.deleteFolder(getPicassoInternalCacheDir(XMApp.getInstance()).getPath());
                }
            }
        });


    }

    /**
     * Fixes the loader split, memory budget and disk limit, then builds both loaders in that
     * order, because they read those fields. A second call would fail at
     * Picasso.setSingletonInstance, since Picasso does not allow its singleton to be replaced.
     */
    public synchronized void init(Context context) {
        // init memory cache percentage
        if (isUseFresco()) {
            // With Fresco in use, a 161061273-byte budget gives Picasso 32212254 bytes and Fresco
            // 128849018 bytes.
            picassoMemoryCachePercentage = 0.2;
            frescoMemoryCachePercentage = 0.8;
        } else {
            picassoMemoryCachePercentage = 0.5;
            frescoMemoryCachePercentage = 0.5;
        }
        // MemoryCacheConfig's static fields call getInstance, which returns this already-built
        // instance.
        memoryCacheSize = MemoryCacheConfig.getMemoryCacheSize(context);

        // init disk cache max size
        File cacheDir;
        // This is the same storage choice initFresco makes, so the limit is measured on the
        // storage Fresco writes to.
        if (!FileUtils.isSdCardMounted()) {
            cacheDir = context.getApplicationContext().getCacheDir();
        } else {
            cacheDir = new File(FileUtils.appPath);
        }
        if (!FileUtils.fileExists(cacheDir)) {
            FileUtils.ensureDirectory(cacheDir);
        }

        // The disk cache limit is worked out from the space in cacheDir; Fresco and Picasso share
        // that same limit.
        diskCacheMaxSize = calculateDiskCacheSize(cacheDir);
        Log.info(TAG, "ImageLoadManager fresco/picasso disk_cache max_size : " + diskCacheMaxSize);

        // init picasso, fresco
        initPicasso(context);
        // Both builders run after diskCacheMaxSize and memoryCacheSize are set, because their
        // caches are sized from these fields.
        initFresco(context);
    }

    /**
     * Picasso's disk caching is OkHttp's HTTP cache, placed under appPath/picasso-cache when the
     * SD card is mounted, or under the app's internal cache directory otherwise.
     */
    private void initPicasso(Context context) {
        File cacheDir;
        if (FileUtils.isSdCardMounted()) {
            cacheDir = getPicassoCacheDir();
            Log.info(TAG, "ImageLoadManager picasso disk_cache path : " + cacheDir.getPath());
        } else {
            cacheDir = getPicassoInternalCacheDir(context);
            Log.info(TAG, "ImageLoadManager picasso disk_cache path : " + cacheDir.getPath());
        }
        // The HTTP cache is bounded by the shared diskCacheMaxSize.
        picassoDownloader = new OkHttp3Downloader(buildOkHttpClient(cacheDir, diskCacheMaxSize));

        Picasso picasso = new Picasso.Builder(context)
                .loggingEnabled(Log.isDebug())
                .downloader(picassoDownloader)
                .executor(getExecutorService())
                .memoryCache(getPicassoCache())
                .listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                        Log.e(TAG, "Failed to load Uri:" + uri.toString());
                        e.printStackTrace();
                    }
                })
                .build();
        // From here on Picasso.with and similar calls return this configured instance.
        Picasso.setSingletonInstance(picasso);
    }

    /**
     * Fresco keeps its disk cache in a "fresco-cache" folder under cacheDir, the same folders
     * getFrescoDiskCacheSize measures.
     */
    private void initFresco(Context context) {
        File cacheDir;
        if (!FileUtils.isSdCardMounted()) {
            cacheDir = context.getApplicationContext().getCacheDir();
            Log.info(TAG, "ImageLoadManager fresco disk_cache path : " + cacheDir.getPath());
        } else {
            cacheDir = new File(FileUtils.appPath);
            Log.info(TAG, "ImageLoadManager fresco disk_cache path : " + cacheDir.getPath());
        }
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());

        // Downsampling is off only on API 19. Network fetches use buildNetworkClient, which has no
        // HTTP cache, since Fresco keeps its own disk cache bounded by diskCacheMaxSize.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(Build.VERSION.SDK_INT != 19)
                .setNetworkFetcher(new OkHttpNetworkFetcher(buildNetworkClient()))
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context)
                        .setMaxCacheSize(diskCacheMaxSize)
                        .setBaseDirectoryPath(cacheDir)
                        .setBaseDirectoryName("fresco-cache")
                        .build())
                .setBitmapMemoryCacheParamsSupplier(new FrescoBitmapMemoryCacheSupplier())
                .setMemoryTrimmableRegistry(FrescoMemoryTrimmableRegistry.getInstance())
                .setBitmapMemoryCacheTrimStrategy(new BitmapMemoryCacheTrimStrategy())
                .setRequestListeners(listeners)
                .setCacheKeyFactory(new CacheKeyFactory() {
                    @Override
                    public CacheKey getBitmapCacheKey(ImageRequest request, Object callerContext) {
                        return new BitmapMemoryCacheKey(
                                getUriKey(request.getSourceUri()),
                                request.getResizeOptions(),
                                request.getRotationOptions(),
                                request.getImageDecodeOptions(),
                                null,
                                null,
                                callerContext);
                    }

                    // The postprocessor's key and class name are added, so processed and
                    // unprocessed bitmaps of one image are kept apart; when there is no
                    // postprocessor, both stay null.
                    @Override
                    public CacheKey getPostprocessedBitmapCacheKey(ImageRequest request, Object callerContext) {
                        Postprocessor postprocessor = request.getPostprocessor();
                        CacheKey postprocessorCacheKey = null;
                        String postprocessorName = null;
                        if (postprocessor != null) {
                            postprocessorCacheKey = postprocessor.getPostprocessorCacheKey();
                            postprocessorName = postprocessor.getClass().getName();
                        }
                        return new BitmapMemoryCacheKey(
                                getUriKey(request.getSourceUri()),
                                request.getResizeOptions(),
                                request.getRotationOptions(),
                                request.getImageDecodeOptions(),
                                postprocessorCacheKey,
                                postprocessorName,
                                callerContext);
                    }

                    // Delegates with the request's source URI.
                    @Override
                    public CacheKey getEncodedCacheKey(ImageRequest request, Object callerContext) {
                        return getEncodedCacheKey(request, request.getSourceUri(), callerContext);
                    }

                    @Override
                    public CacheKey getEncodedCacheKey(ImageRequest request, Uri uri, Object callerContext) {
                        // Encoded (disk) entries are keyed by path alone, without resize or decode
                        // options, so one stored file serves every requested size.
                        return new SimpleCacheKey(getUriKey(uri));
                    }

                })
                .build();

        DraweeEventTracker.disable();
        // The tracker is disabled before Fresco starts; Fresco.initialize must run before any
        // drawee view is inflated.
        Fresco.initialize(context, config);

        // Fresco logs at verbose level only in debug builds.
        if (Log.isDebug()) {
            FLog.setMinimumLoggingLevel(FLog.VERBOSE);
        }
    }

    /**
     * Binds url to draweeView through a Fresco controller. The placeholder and failure images,
     * aspect ratio and listener are applied to the view, and the request level and resize options
     * are applied to the request.
     */
    public void display(SimpleDraweeView draweeView,
                        String url,
                        int placeholderImageRes,
                        int failureImageRes,
                        float aspectRatio,
                        ImageRequest.RequestLevel requestLevel,
                        ResizeOptions resizeOptions,
                        ControllerListener<ImageInfo> controllerListener) {
        // A null view or an empty url leaves the view untouched.
        if (draweeView == null || TextUtils.isEmpty(url)) {
            return;
        }
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        hierarchy.setFadeDuration(0);//渐变动画 disable
        // A resource id of 0 or less means no placeholder; the failure image follows the same
        // rule.
        if (placeholderImageRes > 0) {
            hierarchy.setPlaceholderImage(placeholderImageRes, ScalingUtils.ScaleType.CENTER);
        }
        if (failureImageRes > 0) {
            hierarchy.setFailureImage(failureImageRes, ScalingUtils.ScaleType.CENTER);
        }

        Uri imageUri = Uri.parse(url);

        // requestLevel is the lowest source the pipeline may use; for example, DISK_CACHE lets the
        // image come from a cache but never from the network.
        ImageRequestBuilder requestBuilder = ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .setLowestPermittedRequestLevel(requestLevel);
        if (resizeOptions != null) {
            requestBuilder.setResizeOptions(resizeOptions);
        }
        // Passing the old controller lets Fresco reuse it. The parsed URI becomes the caller
        // context that the cache key factory stores in bitmap keys.
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(requestBuilder.build())
                .setOldController(draweeView.getController())
                .setTapToRetryEnabled(true)
                .setCallerContext(imageUri);
        if (controllerListener != null) {
            controller.setControllerListener(controllerListener);
        }
        draweeView.setAspectRatio(aspectRatio);
        draweeView.setController(controller.build());
    }

    /**
     * 预取图片 用于后续直接加载
     */
    public void prefetch(String imageUrl) {
        // The image is only fetched into the disk cache and is not decoded, so display can later
        // load it without the network.
        ImageRequest request = ImageRequest.fromUri(imageUrl);
        Fresco.getImagePipeline().prefetchToDiskCache(request, XMApp.getInstance());
    }

    public boolean isUseFresco() {
        return isUseFresco;
    }

    public boolean isInDiskCache(Uri uri) {
        // The disk caches are checked synchronously, so the answer is final when returned.
        return Fresco.getImagePipeline().isInDiskCacheSync(uri);
    }



    /**
     * Opaque URIs such as "mailto:x" have a null path, so their whole string becomes the key.
     */
    private String getUriKey(Uri uri) {
        // 以路径作为缓存键，忽略查询参数
        return uri.getPath() == null ? uri.toString() : uri.getPath();
    }

    public OkHttp3Downloader getPicassoDownloader() {
        return picassoDownloader;
    }

    /**
     * A null return signals that no SD card is mounted; clearCache relies on this.
     */
    private File getPicassoCacheDir() {
        return FileUtils.isSdCardMounted()
                ? new File(FileUtils.appPath + "/picasso-cache")
                : null;
    }

    private String getPicassoCachePath() {
        return FileUtils.appPath + "/picasso-cache";
    }

    private File getFrescoCacheDir() {
        return FileUtils.isSdCardMounted()
                ? new File(FileUtils.appPath + "/fresco-cache")
                : null;
    }

    public boolean isSdcardMounted() {
        return FileUtils.isSdCardMounted();
    }

    /**
     * Only the location that matches the current storage state is measured, so files in the other
     * location are not counted.
     */
    private long getPicassoDiskCacheSize() {
        long size = 0;
        if (FileUtils.isSdCardMounted()) {
            size = FileUtils.getFolderSize(getPicassoCacheDir());
        } else if (FileUtils.fileExists(getPicassoInternalCacheDir(XMApp.getInstance()))) {
            size = FileUtils.getFolderSize(getPicassoInternalCacheDir(XMApp.getInstance()));
        }
        return size;
    }

    private long getFrescoDiskCacheSize() {
        long size = 0;
        if (FileUtils.isSdCardMounted()) {
            size = FileUtils.getFolderSize(getFrescoCacheDir());
        } else if (FileUtils.fileExists(getFrescoInternalCacheDir(XMApp.getInstance()))) {
            size = FileUtils.getFolderSize(getFrescoInternalCacheDir(XMApp.getInstance()));
        }
        return size;
    }

    /**
     * The sum of both loaders' folders, in bytes; getDiskCacheSizeText formats it through
     * FileUtils.
     */
    public long getDiskCacheSize() {
        return getPicassoDiskCacheSize() + getFrescoDiskCacheSize();
    }

    public String getDiskCacheSizeText() {
        return FileUtils.formatFileSize(getDiskCacheSize());
    }

    private File getPicassoInternalCacheDir(Context context) {
        File cacheDirectory = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        return cacheDirectory;
    }

    private File getFrescoInternalCacheDir(Context context) {
        File cacheDirectory = new File(context.getApplicationContext().getCacheDir(), "fresco-cache");
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        return cacheDirectory;
    }

    /**
     * The suffix is appended verbatim, for example "a.jpg" becomes "a.jpghigh"; getLowUrl does the
     * same with "low".
     */
    public String getHighUrl(String url) {
        return url + "high";
    }

    public String getLowUrl(String url) {
        return url + "low";
    }

    /**
     * Two percent of the storage that holds dir, kept between 5 MB and 50 MB.
     */
    private static long calculateDiskCacheSize(File dir) {
        StatFs statFs = new StatFs(dir.getAbsolutePath());
        // The long cast makes the multiplication run in 64 bits. For example, a 32 GB volume gives
        // 687194767 bytes, which is capped to 52428800, while a 100 MB volume gives 2097152, which
        // is raised to 5242880.
        long size = (long) statFs.getBlockCount() * statFs.getBlockSize() / 50;
        return Math.max(Math.min(size, 50 * 1024 * 1024), 5 * 1024 * 1024);
    }

    /**
     * Used by Picasso: the HTTP cache lives in cacheDirectory and is limited to cacheSize bytes.
     */
    private OkHttpClient buildOkHttpClient(File cacheDirectory, long cacheSize) {
        return new OkHttpClient.Builder()
                .cache(new okhttp3.Cache(cacheDirectory, cacheSize))
                .addInterceptor(new PicassoRequestInterceptor())
                .build();
    }

    /**
     * Used by Fresco: it has the same interceptor but no HTTP cache.
     */
    private OkHttpClient buildNetworkClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new PicassoRequestInterceptor())
                .build();
    }

    /**
     * Keys are weakly held, so an entry can vanish once no other code refers to that exact url
     * String. Access is synchronized, since interceptors run on OkHttp threads.
     */
    public static synchronized void putReferer(String url, String referer) {
        if (refererMap == null) {
            refererMap = new WeakHashMap<>();
        }
        refererMap.put(url, referer);
    }

    /**
     * Returns null when no map exists or it is empty.
     */
    private static synchronized String getReferer(String url) {
        return (refererMap == null || refererMap.isEmpty())
                ? null
                : refererMap.get(url);
    }

    private static synchronized void removeReferer(String url) {
        if (refererMap != null && !refererMap.isEmpty()) {
            refererMap.remove(url);
        }
    }

    /**
     * Called by the reader when it leaves a chapter: drops the referers registered for its images.
     */
    public static void pause() {
        clearReferers();
    }

    /**
     * Nulling the map makes the next putReferer start a fresh one.
     */
    public static synchronized void clearReferers() {
        if (refererMap != null) {
            refererMap.clear();
            refererMap = null;
        }
    }

    /**
     * Shared by the Picasso and Fresco clients, so requests from both loaders get the same
     * headers.
     */
    static class PicassoRequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            // addHeader appends to, rather than replaces, any User-Agent already on the request.
            if (!TextUtils.isEmpty(Client.userAgent)) {
                builder.addHeader("User-Agent", Client.userAgent);
            }

            String url = request.url().toString();
            // The lookup uses OkHttp's rendering of the url, so a referer is found only when
            // putReferer was given that exact string.
            String referer = getReferer(url);
            if (Log.isDebug()) {
                Log.debug("ImageLoadManager", "url: ", url, ", Referer: ", referer);
            }

            if (!TextUtils.isEmpty(referer)) {
                builder.addHeader("Referer", referer);
            }
            // Removing the entry after use means a referer is sent only on the first request for
            // that url after putReferer.
            removeReferer(url);

            return chain.proceed(builder.build());
        }
    }
}

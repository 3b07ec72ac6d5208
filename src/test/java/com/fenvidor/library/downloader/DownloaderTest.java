/*
 * Drives the downloader end to end under Robolectric. A local HttpServer serves one file, a Wi-Fi
 * connection is faked, and FileDownloader's service is bound in-process. A single DownloaderAgent
 * is built once with an in-memory cache and a counting Tracker. The listener appends every task
 * status the manager reports to states, and download() starts DownloaderService and polls until a
 * chosen end state shows up there. The other tests call the manager directly to cover network
 * prompting, install broadcasts and cancellation.
 */
package com.fenvidor.library.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.fenvidor.library.downloader.cache.DownloaderCache;
import com.fenvidor.library.downloader.listener.DownloadTrackerInterface;
import com.fenvidor.library.downloader.listener.UmengAnalyticsHelperInterface;
import com.fenvidor.library.downloader.manager.DownloaderManager;
import com.fenvidor.library.downloader.manager.DownloaderService;
import com.fenvidor.library.downloader.model.DownloadInfo;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloaderTest {

    /** DownloaderManager's task state while a download runs. */
    private static final int DOWNLOADING = 1;
    /**
     * Served only for "/notes.txt" and compared byte for byte with the saved file.
     */
    private static final byte[] BODY = "chapter list, offline copy".getBytes();

    /**
     * Static because the agent singleton keeps the first instance handed to it; later tests see
     * counts carried over, which is why the install test compares against a baseline.
     */
    private static final Tracker tracker = new Tracker();

    private HttpServer server;
    private Application app;
    /**
     * Guarded by its own monitor, since status callbacks append while download() reads.
     */
    private final List<Integer> states = new ArrayList<Integer>();
    private final DownloaderManager.TaskListener listener = new DownloaderManager.TaskListener() {
        @Override
        public void onTaskStatusUpdated(DownloaderManager.TaskStatus status) {
            synchronized (states) {
                states.add(status.status);
            }
        }
    };

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; download() reads it back from the server
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = exchange.getRequestURI().getPath().equals("/notes.txt");
                // The -1 length tells HttpServer that a 404 has no body. A 200 announces exactly
                // BODY.length bytes.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? BODY.length : -1);
                if (found) {
                    OutputStream body = exchange.getResponseBody();
                    body.write(BODY);
                }
                // Closing ends the exchange; without it the client would wait for more data.
                exchange.close();
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts every test on Wi-Fi so downloads proceed without a prompt; the mobile-data test
        // overrides this.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // FileDownloader binds to its SeparateProcessService. Registering the binder of a locally
        // built instance lets that bind connect inside the test JVM.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        // Built only when no singleton exists. Later setUps reuse the first agent, its MemoryCache
        // and the static tracker, while init still runs every time.
        if (DownloaderAgent.getInstance() == null) {
            DownloaderAgent.setSingletonInstance(new DownloaderAgent.Builder()
                    .okHttpClient(new OkHttpClient())
                    .cache(new MemoryCache())
                    .cacheFilePath(app.getCacheDir().getPath())
                    .downloadTrackerInterface(tracker)
                    .umengAnalyticsInterface(new UmengAnalyticsHelperInterface() {
                        @Override
                        public void onTrackDistributionEvent(String event, DownloadInfo downloadInfo) {
                        }
                    })
                    .build(app));
        }
        DownloaderAgent.getInstance().init(app);
        DownloaderManager.getManager().addLocalAppListener(listener);
    }

    @After
    public void tearDown() {
        // Detaches this instance's listener so a later test's states list does not receive events
        // from this one.
        DownloaderManager.getManager().removeLocalAppListener(listener);
        server.stop(0);
    }

    private DownloadInfo download(String path, int endState) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        DownloadInfo info = DownloadInfo.createCommonDownload(url, DownloadInfo.FILE_TYPE_UNKOWN, 0);
        // Robolectric only records startService. The recorded intent is then replayed into a
        // service built here, running onCreate and onStartCommand with flags 0 and startId 1.
        // Clearing first makes getNextStartedService return this download's intent.
        shadowOf(app).clearStartedServices();
        DownloaderService.startService(app, info);
        Intent command = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloaderService.class, command).create().startCommand(0, 1);
        // Polls for up to 20 s. Each round idles the main looper 100 ms to run posted callbacks
        // and sleeps 50 ms for the download threads. On timeout the loop just ends, and the
        // caller's assertions decide.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            synchronized (states) {
                if (states.contains(endState)) {
                    break;
                }
            }
            Thread.sleep(50);
        }
        // Re-read from the cache by app id, so the returned status includes every update made
        // during the download.
        return DownloadInfo.get(info.getAppId());
    }

    @Test
    public void downloadsAFileReportingItsStatesAndAMissingFileEndsFailed() throws Exception {
        DownloadInfo info = download("/notes.txt", DownloaderManager.TASK_STATUS_DOWNLOADED);

        // The first reported status is DOWNLOADING (1), and the last is DOWNLOADED.
        assertEquals(Integer.valueOf(DOWNLOADING), states.get(0));
        assertEquals(Integer.valueOf(DownloaderManager.TASK_STATUS_DOWNLOADED), states.get(states.size() - 1));
        assertEquals(DownloadInfo.DOWNLOAD_STATUS_COMPLETED, info.getStatus());
        // The "\\A" delimiter makes the Scanner return the whole file as one token.
        assertEquals(new String(BODY), new Scanner(new File(info.getPath())).useDelimiter("\\A").next());
        // On completion an ACTION_VIEW activity is started for the saved path.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(info.getPath(), opened.getData().getPath());

        // Cleared so that the next wait cannot stop early on a status left from the first
        // download.
        states.clear();
        DownloadInfo missing = download("/gone.txt", DownloaderManager.TASK_STATUS_FAILED);

        assertFalse(states.contains(DownloaderManager.TASK_STATUS_DOWNLOADED));
        assertEquals(DownloadInfo.DOWNLOAD_STATUS_FAILED, missing.getStatus());
        // The 404 was reported to the tracker as one failed download.
        assertEquals(1, tracker.failed);
    }

    @Test
    public void onMobileDataTheUserChoosesToWaitForWifiAndWithoutNetworkItWaits() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        DownloadInfo info = DownloadInfo.createCommonDownload("http://127.0.0.1:1/big.zip", DownloadInfo.FILE_TYPE_UNKOWN, 0);
        // updateCache stores the info so that DownloadInfo.get can find it by app id later.
        info.updateCache();
        DownloaderManager.getManager().arrange(info);
        // Idling runs the work arrange posted, which starts the prompt activity.
        shadowOf(Looper.getMainLooper()).idle();

        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), prompt.getComponent().getClassName());
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, prompt).setup().get();
        // Choosing to wait for Wi-Fi finishes the prompt and leaves the task in WAIT_WIFI.
        alert.findViewById(R.id.continue_download_wifi).performClick();
        assertTrue(alert.isFinishing());
        assertEquals(DownloadInfo.DOWNLOAD_STATUS_WAIT_WIFI, DownloadInfo.get(info.getAppId()).getStatus());

        // A null active network means no connection at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DownloadInfo offline = DownloadInfo.createCommonDownload("http://127.0.0.1:1/other.zip", DownloadInfo.FILE_TYPE_UNKOWN, 0);
        offline.updateCache();
        DownloaderManager.getManager().arrange(offline);
        shadowOf(Looper.getMainLooper()).idle();
        // With no network nothing is prompted; the task goes straight to WAIT_WIFI.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(DownloadInfo.DOWNLOAD_STATUS_WAIT_WIFI, DownloadInfo.get(offline.getAppId()).getStatus());
    }

    @Test
    public void installingTheDownloadedPackageMarksItsTaskInstalled() {
        DownloadInfo info = DownloadInfo.createCommonDownload("http://127.0.0.1:1/game.apk", DownloadInfo.FILE_TYPE_APK, 0);
        info.setPackageName("com.example.game");
        // Package name and completed status are set before the broadcast; afterwards the status
        // reads INSTALLED.
        info.setStatus(DownloadInfo.DOWNLOAD_STATUS_COMPLETED);
        info.updateCache();
        int installed = tracker.installed;

        // ACTION_PACKAGE_ADDED carries the package as a "package:" URI, and idling the main looper
        // delivers the broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DownloadInfo.DOWNLOAD_STATUS_INSTALLED, DownloadInfo.get(info.getAppId()).getStatus());
        assertEquals(installed + 1, tracker.installed);
    }

    @Test
    public void aCancelledDownloadIsForgottenForGood() {
        DownloadInfo info = DownloadInfo.createCommonDownload("http://127.0.0.1:1/later.zip", DownloadInfo.FILE_TYPE_UNKOWN, 0);
        // A waiting task that never started, so cancelling only has to drop its record.
        info.setStatus(DownloadInfo.DOWNLOAD_STATUS_WAIT_WIFI);
        info.updateCache();

        DownloaderManager.getManager().cancel(info.getAppId());
        // Cancellation runs on a looper thread named "DownloadWorkerThread". Idling that looper
        // runs the queued work now, so the removal can be checked right away.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("DownloadWorkerThread".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        assertNull(DownloadInfo.get(info.getAppId()));
    }

    /**
     * A map keyed by app id stands in for persistent storage. Every method is synchronized because
     * the test thread and download threads share it. getAll returns a copy, so callers can iterate
     * while others write.
     */
    private static class MemoryCache extends DownloaderCache {
        private final Map<Integer, DownloadInfo> infos = new HashMap<Integer, DownloadInfo>();

        @Override
        public synchronized DownloadInfo get(int downloadId) {
            return infos.get(downloadId);
        }

        @Override
        public synchronized DownloadInfo update(DownloadInfo downloadInfo) {
            // Returns the previous entry for that id, or null, as Map.put does.
            return infos.put(downloadInfo.getAppId(), downloadInfo);
        }

        @Override
        public synchronized Collection<DownloadInfo> getAll() {
            return new ArrayList<DownloadInfo>(infos.values());
        }

        @Override
        public synchronized DownloadInfo remove(int downloadId) {
            return infos.remove(downloadId);
        }
    }

    /**
     * Counts only failed downloads and successful installs; the other callbacks are ignored.
     */
    private static class Tracker implements DownloadTrackerInterface {
        int failed;
        int installed;

        @Override
        public void onTrackGameDownloadSuccess(DownloadInfo downloadInfo) {
        }

        @Override
        public void onTrackGameInstallSuccess(DownloadInfo downloadInfo) {
            installed++;
        }

        @Override
        public void onTrackDownloadSuccessAds(DownloadInfo downloadInfo) {
        }

        @Override
        public void onTrackDownloadAdsContent(DownloadInfo downloadInfo) {
        }

        @Override
        public void onTrackGameDownloadFailed(DownloadInfo downloadInfo) {
            failed++;
        }
    }
}

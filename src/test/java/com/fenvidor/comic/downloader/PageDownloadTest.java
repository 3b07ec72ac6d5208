/*
 * Drives a web page's JavaScript interface to start an app download and checks the whole path. A
 * task sent from a page on another host, or one with app id 0, starts no service. A valid task
 * from the app's own page starts DownloaderService, whose work through the bound download engine
 * ends in a view intent for the saved file. The test sets network and storage state, binds the
 * engine's service itself, and compares the saved bytes with those fetched directly from the
 * server.
 */
package com.fenvidor.comic.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.webkit.WebView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.web.WebEvent;
import com.fenvidor.comic.web.hybrid.HybridPageTest;
import com.fenvidor.library.downloader.manager.DownloaderService;
import com.fenvidor.library.downloader.model.DownloadInfo;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class PageDownloadTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void aPagesDownloadTaskFetchesTheApkAndOffersItsInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the downloading engine's service, bound as the system would
        FileDownloadService engine = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // Robolectric returns this binder to a bindService call for that component, so the app
        // connects to the engine built above as it would through the system.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), engine.onBind(new Intent()));

        WebView page = HybridPageTest.webView(HybridPageTest.openAPage().getWindow().getDecorView());
        // The object the web view exposes to scripts under the name kkmh, cast to WebEvent so that
        // executeTasks can be called directly.
        WebEvent script = (WebEvent) shadowOf(page).getJavascriptInterface("kkmh");

        String url = AppHarness.server().baseUrl() + "img/game.apk";
        byte[] apk = read(url);
        // BigInteger with signum 1 reads the digest as a positive number and drops its leading
        // zero digits, and %032x pads them back: a digest whose first byte is 0x0f would print as
        // 31 digits starting with f without the padding, and as 0f... with it.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        // a page on another host runs no task; the app's own page, started as the web view starts it, does
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://example.org/", null);
        script.executeTasks(tasks(7001, url, md5));
        // peek leaves the queue as it is, so these refusal checks do not consume an intent a later
        // step needs.
        assertNull(shadowOf(app).peekNextStartedService());
        shadowOf(page).getWebViewClient().onPageStarted(page, HostConfigs.h5Host + "page/agreement/service_agreement.html", null);
        // a task without an app id is refused
        script.executeTasks(tasks(0, url, md5));
        assertNull(shadowOf(app).peekNextStartedService());

        script.executeTasks(tasks(7001, url, md5));
        // getNextStartedService takes the command off the queue; Robolectric only records a
        // started service, so the service is built and run by hand with this intent.
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(DownloaderService.class.getName(), command.getComponent().getClassName());
        // Passes flags 0 and start id 1 to onStartCommand along with the captured intent.
        Robolectric.buildService(DownloaderService.class, command).create().startCommand(0, 1);
        AppHarness.until("the install offered", () -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && Intent.ACTION_VIEW.equals(started.getAction());
        });

        Intent install = shadowOf(app).getNextStartedActivity();
        // DownloadInfo.get(7001) is the record for the task's app id; the install intent must
        // point at that record's file, and the file must hold exactly the bytes read from the
        // server.
        String path = DownloadInfo.get(7001).getPath();
        assertEquals(path, install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
    }

    /**
     * Builds the JSON text executeTasks takes: an object whose tasks array holds one type 1 task
     * for the given app id, URL and MD5, with fixed package name, title and version code.
     */
    private static String tasks(int appId, String url, String md5) throws Exception {
        JSONObject task = new JSONObject().put("type", 1).put("appId", appId).put("pName", "com.example.game")
                .put("appHash", md5).put("notiTitle", "Game").put("url", url).put("versionCode", 3);
        return new JSONObject().put("tasks", new JSONArray().put(task)).toString();
    }

    private static byte[] read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}

/*
 * Checks the hybrid page's upload_crash_log request end to end. While no crash log exists the
 * request is refused with errno 404. An uncaught exception on a new thread must then leave exactly
 * one log file holding its message. Asked again, the page gets errno 0 and a key under which the
 * harness's server holds the uploaded log text.
 */
package com.fenvidor.comic.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.webkit.WebView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.web.hybrid.HybridPageTest;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class CrashLogTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void aCrashWritesItsLogAndAPageHasItUploaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHarness.logIn("13900005801");
        WebView page = HybridPageTest.webView(HybridPageTest.openAPage().getWindow().getDecorView());

        // the page asks for the crash logs before there are any: refused with "no log"
        assertEquals(404, HybridPageTest.ask(page, "common", new JSONObject().put("getinfo", "upload_crash_log")).getInt("errno"));

        // An exception thrown on a thread of its own goes uncaught there, so it reaches the
        // process's uncaught-exception handling without failing the test thread.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash for the log");
        });
        crashing.start();
        // join makes sure the thread has ended, including any handling of its exception on that
        // thread, before the directory is listed.
        crashing.join();
        File[] logs = new File(CrashHandleManager.crashDir).listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("crash for the log"));

        JSONObject answer = HybridPageTest.ask(page, "common", new JSONObject().put("getinfo", "upload_crash_log"));
        assertEquals(0, answer.getInt("errno"));
        // The first entry of data.upload_crash_log.logs is the key the upload was stored under;
        // fetching img/upload/ plus that key from the server returns the log text.
        String key = answer.getJSONObject("data").getJSONObject("upload_crash_log").getJSONArray("logs").getString(0);
        try (InputStream uploaded = new URL(AppHarness.server().baseUrl() + "img/upload/" + key).openStream()) {
            assertTrue(new String(uploaded.readAllBytes(), StandardCharsets.UTF_8).contains("crash for the log"));
        }
    }
}

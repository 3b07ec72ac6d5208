package com.fenvidor.comic.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.R;
import com.fenvidor.comic.features.setting.SettingActivity;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.web.hybrid.CommonHybridActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppHarness.logIn("13900005801");
        main.findViewById(R.id.my_setting).performClick();
        AppHarness.next(SettingActivity.class).findViewById(R.id.user_protocol).performClick();
        WebView page = webView(AppHarness.next(CommonHybridActivity.class).getWindow().getDecorView());

        // the page asks for the crash logs before there are any: refused with "no log"
        assertEquals(404, ask(page, "upload_crash_log").getInt("errno"));

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash for the log");
        });
        crashing.start();
        crashing.join();
        File[] logs = new File(CrashHandleManager.crashDir).listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("crash for the log"));

        JSONObject answer = ask(page, "upload_crash_log");
        assertEquals(0, answer.getInt("errno"));
        String key = answer.getJSONObject("data").getJSONObject("upload_crash_log").getJSONArray("logs").getString(0);
        try (InputStream uploaded = new URL(AppHarness.server().baseUrl() + "img/upload/" + key).openStream()) {
            assertTrue(new String(readAll(uploaded), StandardCharsets.UTF_8).contains("crash for the log"));
        }
    }

    /** The page's hybrid call, handed to the app's WebViewClient; returns what the app calls back. */
    private static JSONObject ask(WebView page, String what) throws Exception {
        String before = shadowOf(page).getLastLoadedUrl();
        String params = URLEncoder.encode(new JSONObject().put("getinfo", what).toString(), "UTF-8");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "hybrid://common/cb?" + params);
        AppHarness.until("the page's callback", () -> {
            String last = shadowOf(page).getLastLoadedUrl();
            return last != null && last.startsWith("javascript:cb(") && !last.equals(before);
        });
        String last = shadowOf(page).getLastLoadedUrl();
        return new JSONObject(new JSONObject("{\"a\":" + last.substring("javascript:cb(".length(), last.length() - 1) + "}").getString("a"));
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

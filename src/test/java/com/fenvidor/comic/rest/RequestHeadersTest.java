package com.fenvidor.comic.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.features.topic.detail.TopicDetailActivity;
import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Iterator;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class RequestHeadersTest {
    private static StandInServer standIn;

    @BeforeClass
    public static void startServer() throws IOException {
        standIn = AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void aSignedInUsersRequestsCarryTheSessionAndTheDeviceHeaders() throws Exception {
        MainActivity main = AppHarness.main(1);
        AppHarness.until("the activation report", () -> standIn.reports("activate").size() == 1);
        // before signing in there is no session to send
        assertNull(header(standIn.reports("activate").get(0), "Cookie"));

        AppHarness.logIn("13900006201");
        // Waits for a clickable topic cell in the feed opened by main(1).
        AppHarness.until("the categories", () -> topicItem(main.getWindow().getDecorView()) != null);
        topicItem(main.getWindow().getDecorView()).performClick();
        AppHarness.next(TopicDetailActivity.class);
        // Opening the topic is expected to send a track report, and the first one is read.
        AppHarness.until("the topic's read report", () -> !standIn.reports("track").isEmpty());

        String report = standIn.reports("track").get(0);
        assertTrue(header(report, "Cookie").contains("uid=" + KKAccountManager.getInstance().getCurrentUserIdString()));
        assertTrue(header(report, "Cookie").contains("passToken="));
        assertEquals(Client.identity, header(report, "X-Device"));
        assertEquals(Client.userAgent, header(report, "User-Agent"));
        assertEquals(Client.deviceIdHash, header(report, "Muid"));
        assertEquals("com.fenvidor.comic", header(report, "Package-Id"));
        assertEquals("No", header(report, "Lower-Flow"));
        JSONObject appInfo = new JSONObject(new String(Base64.decode(header(report, "App-Info"), Base64.URL_SAFE), "UTF-8"));
        assertEquals("com.fenvidor.comic", appInfo.getString("package_name"));
    }

    /** The first value of a request header that the data host kept with a report, or null. */
    private static String header(String report, String name) throws Exception {
        JSONObject headers = new JSONObject(report).getJSONObject("headers");
        // Keys are compared ignoring case. The first match wins, and its first value is returned.
        for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equalsIgnoreCase(name)) {
                return headers.getJSONArray(key).getString(0);
            }
        }
        // Null when no key matches, which the Cookie check before sign-in relies on.
        return null;
    }

    private static View topicItem(View view) {
        // A topic cell is taken to be a plain FrameLayout (the exact class, not a subclass) that
        // sits directly in a RecyclerView and has a click listener.
        return AppHarness.find(view, each -> each.getParent() instanceof RecyclerView && each.hasOnClickListeners()
                && each.getClass() == android.widget.FrameLayout.class);
    }
}

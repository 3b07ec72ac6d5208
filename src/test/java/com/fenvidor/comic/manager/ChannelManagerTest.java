package com.fenvidor.comic.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.standin.StandInServer;
import com.umeng.analytics.AnalyticsConfig;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class ChannelManagerTest {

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
    public void theStartHandsTheBundledChannelToUmengAndTheServer() throws Exception {
        AppHarness.main(0);
        // Waits for exactly one activation report, so index 0 below is that report.
        AppHarness.until("the activation report", () -> standIn.reports("activate").size() == 1);

        assertEquals("official", AnalyticsConfig.getChannel(RuntimeEnvironment.getApplication()));
        JSONObject headers = new JSONObject(standIn.reports("activate").get(0)).getJSONObject("headers");
        // The key is spelled "User-agent", as the recorded headers store it. Each header maps to
        // an array of values, and the first value is taken.
        String userAgent = headers.getJSONArray("User-agent").getString(0);
        assertTrue(userAgent, userAgent.contains(";official;"));
    }
}

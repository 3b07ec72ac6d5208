package com.fenvidor.comic.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.R;
import com.fenvidor.comic.pay.activity.RechargeCenterActivity;
import com.fenvidor.comic.ui.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class ServerDownTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void whenTheServerIsDownTheRechargeCenterIsCoveredByTheNoticeUntilConfirmed() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = AppHarness.main(3);
        AppHarness.logIn("13900005901");

        HttpServer down = goDown();
        try {
            main.findViewById(R.id.recharge_center).performClick();
            RechargeCenterActivity recharge = AppHarness.next(RechargeCenterActivity.class);
            AppHarness.until("the server-down notice", () -> recharge.findViewById(R.id.error_message) != null);

            assertEquals("Down for maintenance", ((TextView) recharge.findViewById(R.id.error_message)).getText().toString());
            recharge.findViewById(R.id.confirm_button).performClick();
            // Lets the confirm click take effect before checking that the screen is finishing.
            AppHarness.run(100);
            assertTrue(recharge.isFinishing());
        } finally {
            down.stop(0);
        }
    }

    /** The server goes down for maintenance: on the same address it answers code 503 in the app's envelope. */
    public static HttpServer goDown() throws IOException {
        int port = URI.create(AppHarness.server().baseUrl()).getPort();
        AppHarness.server().stop();
        // A backlog of 0 means the system default.
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The context "/" catches every path. The HTTP status is 200 and the failure is only in
        // the body's code 503, so the app gets a well-formed response that carries an error.
        down.createContext("/", exchange -> {
            byte[] body = "{\"code\":503,\"message\":\"Down for maintenance\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        down.start();
        return down;
    }
}

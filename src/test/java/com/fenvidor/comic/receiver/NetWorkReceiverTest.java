/*
 * Checks how the app handles network changes. After each faked connectivity change,
 * Client.userAgent must name the network, and a toast must warn only on a change from Wi-Fi to
 * mobile data. switchTo fakes the active network, sends the connectivity broadcast and runs the
 * app for 100 ms, so the receiver acts before the assertions run.
 */
package com.fenvidor.comic.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.R;
import com.fenvidor.comic.manager.Client;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class NetWorkReceiverTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void leavingWifiForMobileDataWarnsOnceAndTheUserAgentNamesTheNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.main(0);
        // Waits for Client.userAgent to be set, since every later check reads it.
        AppHarness.until("the client's user agent", () -> Client.userAgent != null);

        switchTo(ConnectivityManager.TYPE_WIFI);
        assertTrue(Client.userAgent, Client.userAgent.contains(";WIFI;"));
        // Switching to Wi-Fi shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        switchTo(ConnectivityManager.TYPE_MOBILE);
        assertTrue(Client.userAgent, Client.userAgent.contains(";Mobile;"));
        // The first change from Wi-Fi to mobile shows exactly this warning.
        assertEquals(app.getString(R.string.toast_change_to_mobile_network), ShadowToast.getTextOfLatestToast());

        // a change from mobile to mobile is no switch away from Wi-Fi: no second warning
        switchTo(ConnectivityManager.TYPE_MOBILE);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private static void switchTo(int type) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast is what the receiver reacts to. Changing the shadow's network alone does
        // not deliver it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Gives the broadcast 100 ms of app time to be handled before the caller's assertions.
        AppHarness.run(100);
    }
}

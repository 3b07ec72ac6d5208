/*
 * Checks the activation report sent on first start. Opening MainActivity makes the app send
 * exactly one activate report and store Client.versionCode under key_need_activate_version. The
 * report's params.data is a JSON string holding the version, the device model and op_type 2, and
 * its device field is A:null. A later connectivity broadcast must not send a second report for the
 * same version.
 */
package com.fenvidor.comic.manager;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.storage.DefaultSharePrefUtils;
import com.fenvidor.standin.StandInServer;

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
public class ActivateManagerTest {

    /**
     * Set in startServer so the test can read the activate reports the server has recorded.
     */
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
    public void theFirstStartReportsTheDeviceOnceForThisVersion() throws Exception {
        AppHarness.main(0);
        AppHarness.until("the activation report", () -> standIn.reports("activate").size() == 1);
        // The stored value must equal Client.versionCode before the connectivity broadcast below,
        // so that broadcast arrives with this version already recorded.
        AppHarness.until("the activated version stored", () -> DefaultSharePrefUtils.getInt("key_need_activate_version") == Client.versionCode);

        JSONObject report = new JSONObject(standIn.reports("activate").get(0));
        // data is a JSON string nested inside params, so it is parsed a second time.
        JSONObject data = new JSONObject(report.getJSONObject("params").getString("data"));
        assertEquals(Client.versionCode, data.getInt("version"));
        assertEquals(Build.MODEL, data.getString("model"));
        assertEquals(2, data.getInt("op_type"));
        assertEquals("A:null", report.getString("device"));

        // back on the network, the same version is not reported again
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHarness.run(1000);
        // The count is still one after the 1000 ms run, so the repeated trigger sent nothing for
        // the already recorded version.
        assertEquals(1, standIn.reports("activate").size());
    }
}

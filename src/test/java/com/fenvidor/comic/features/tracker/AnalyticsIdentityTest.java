/*
 * Checks which identity the analytics SDK reports as the user logs in and out. Before login the
 * distinct id is the device's own. After login, both the login id and the distinct id are the
 * account's user id string. Cancelling the logout confirmation keeps the login id, and confirming
 * it clears the login id and restores the device's distinct id.
 */
package com.fenvidor.comic.features.tracker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.TextUtils;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.features.setting.SettingActivity;
import com.fenvidor.comic.ui.MainActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class AnalyticsIdentityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void analyticsNamesTheUserWhileLoggedInAndTheDeviceAfterLogout() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = AppHarness.main(3);
        // The SDK's distinct id is null until it has started, so its first value is read only
        // after this wait and kept as the device identity.
        AppHarness.until("analytics started", () -> SensorsDataAPI.sharedInstance(app).getDistinctId() != null);
        String device = SensorsDataAPI.sharedInstance(app).getDistinctId();

        AppHarness.logIn("13900005601");
        String user = KKAccountManager.getInstance().getCurrentUserIdString();
        // The login id is set some time after logIn returns, so the test waits for it before
        // comparing the distinct id.
        AppHarness.until("the login identity", () -> user.equals(SensorsDataAPI.sharedInstance(app).getLoginId()));
        assertEquals(user, SensorsDataAPI.sharedInstance(app).getDistinctId());

        main.findViewById(R.id.my_setting).performClick();
        SettingActivity settings = AppHarness.next(SettingActivity.class);
        settings.findViewById(R.id.tv_logout).performClick();
        // the first button of the confirmation logs nobody out
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        assertEquals(user, SensorsDataAPI.sharedInstance(app).getLoginId());

        settings.findViewById(R.id.tv_logout).performClick();
        // right_btn confirms the logout, and the login id is cleared asynchronously, hence the
        // wait for it to be empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        AppHarness.until("the login identity dropped", () -> TextUtils.isEmpty(SensorsDataAPI.sharedInstance(app).getLoginId()));
        // After logout, the distinct id must equal the exact value read before login.
        assertEquals(device, SensorsDataAPI.sharedInstance(app).getDistinctId());
    }
}

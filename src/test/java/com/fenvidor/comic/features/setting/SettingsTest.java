/*
 * Walks the settings screen for a logged-in user. It turns on the low-traffic switch, clears the
 * cache and opens the service agreement in the hybrid web page. It then uses the server picker.
 * Picking the first entry changes nothing, while picking the staging entry stores the staging
 * flag, marks a server change in GlobalMemoryCache, logs the user out and finishes the screen.
 * AppHarness.server() provides the backend for the class.
 */
package com.fenvidor.comic.features.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.cache.GlobalMemoryCache;
import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.launch.LaunchParam;
import com.fenvidor.comic.storage.DefaultSharePrefUtils;
import com.fenvidor.comic.storage.PreferencesStorageUtils;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.web.hybrid.CommonHybridActivity;
import com.fenvidor.library.util.log.Log;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void settingsSwitchLowTrafficClearTheCacheOpenTheAgreementAndSwitchToStagingOnlyWhenItIsAnotherServer() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Log.setDebug(true); // a device with the debug file, where the server picker shows
        // main(3) opens MainActivity with index 3; logging in afterwards makes settings open for a
        // logged-in user, which the staging switch later logs out.
        MainActivity main = AppHarness.main(3);
        AppHarness.logIn("13900004501");
        main.findViewById(R.id.my_setting).performClick();
        SettingActivity settings = AppHarness.next(SettingActivity.class);

        // The inner switch view is clicked, not the row, and that click is what flips the stored
        // low-traffic preference checked next.
        settings.switchTraffic.getSwitchView().performClick();
        assertTrue(PreferencesStorageUtils.isLowTrafficSwitchOpen());

        settings.findViewById(R.id.layout_clear_cache).performClick();
        AppHarness.run(100); // taps on the bound views are taken one a frame
        assertEquals(settings.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
        // After clearing, the cache row's content text equals the size string formatted for zero
        // bytes.
        assertEquals(FileUtils.formatFileSize(0L), ((TextView) settings.layoutClearCache.findViewById(R.id.tv_content)).getText().toString());

        settings.findViewById(R.id.user_protocol).performClick();
        AppHarness.run(100);
        Intent agreement = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonHybridActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement opens as a LaunchHybrid parameter whose page is the H5 host followed by
        // the service agreement path.
        assertEquals(HostConfigs.h5Host + "page/agreement/service_agreement.html", ((LaunchHybrid) LaunchParam.fromIntent(agreement)).getPage());

        assertEquals(View.VISIBLE, settings.layoutServer.getVisibility());
        settings.layoutServer.performClick();
        AppHarness.run(100);
        // item_first is the server already in use, so choosing it neither finishes settings nor
        // sets key_is_staging.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_first).performClick();
        assertFalse(settings.isFinishing());
        assertFalse(DefaultSharePrefUtils.getBoolean("key_is_staging", false));

        settings.layoutServer.performClick();
        AppHarness.run(100);
        // A fresh dialog is taken after the second open, and its item_second must carry the
        // staging label before it is clicked.
        Dialog servers = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.staging), ((TextView) servers.findViewById(R.id.item_second)).getText().toString());
        servers.findViewById(R.id.item_second).performClick();
        AppHarness.run(500);
        assertTrue(DefaultSharePrefUtils.getBoolean("key_is_staging", false));
        // The server-change flag is read by its raw key, so the check depends on the app using
        // exactly this key.
        assertTrue(GlobalMemoryCache.getInstance().getBoolean("_aCHANGE_SERVER_ENVIRONMENT"));
        assertFalse(KKAccountManager.getInstance().isLoggedIn());
        assertTrue(settings.isFinishing());
    }
}

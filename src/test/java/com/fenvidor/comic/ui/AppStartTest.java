/*
 * Covers start-up. On the first run the launch screen leads to the guide, and on a later run it
 * leads to the main screen. The main screen opens on the tab it was asked for and closes only on
 * the second back press. The second LaunchActivity is built in the same test, so it sees whatever
 * the first run left behind.
 */
package com.fenvidor.comic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.R;
import com.fenvidor.comic.features.guide.GuideActivity;
import com.fenvidor.comic.ui.home.TabIndicator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.fenvidor.comic.AppTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void firstRunGoesToTheGuideAndLaterRunsToHome() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Gives the launch screen 1200 ms of app time to move on.
        AppHarness.run(1200);
        AppHarness.next(GuideActivity.class);

        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AppHarness.run(1200);
        assertTrue(again.isFinishing());
        AppHarness.next(MainActivity.class);
    }

    @Test
    public void homeOpensTheAskedTabAndLeavesOnTwoBackPresses() {
        MainActivity main = AppHarness.main(2);
        AppHarness.run(500);
        // main(2) asks for tab index 2. After 500 ms, the indicator must have selected it.
        assertEquals(2, ((TabIndicator) main.findViewById(R.id.home_indicator)).getCurrSelectedIndex());

        // The first press only shows the exit toast. Only the second press finishes the screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.toast_app_exit), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

/*
 * Walks the app's first run under Robolectric with native graphics on a fixed 360 by 640 dp
 * screen: the launch screen, the guide, which is then skipped, and the main screen's four tabs.
 * Each screen is saved as a PNG and its visible texts are appended to one shared writer. The
 * server starts before the class and stops after it. Between screens the main looper runs for set
 * times, so that background answers can arrive before anything is captured.
 */
package com.fenvidor.comic;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenvidor.comic.features.guide.GuideActivity;
import com.fenvidor.comic.ui.LaunchActivity;
import com.fenvidor.comic.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The app's start, as the README's start command runs it: XMApp, the splash, the guide of a first
 * run, then the home screen and its four tabs, with content from the stand-in server. Each screen
 * is left under target/start as a PNG, with its texts in texts.txt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceXMApp.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Relative to the working directory of the test run.
     */
    private static final File OUT = new File("target/start");

    private Writer texts;

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    /**
     * Writes a header with the screen's name and activity class, then one visible text per line,
     * so the blocks in texts.txt line up with the PNG names.
     */
    private void show(Activity activity, String name) throws IOException {
        AppHarness.screenshot(activity, new File(OUT, name + ".png"));
        texts.write("== " + name + " (" + activity.getClass().getSimpleName() + ")\n");
        for (String text : AppHarness.texts(activity)) {
            texts.write(text + "\n");
        }
    }

    @Test
    public void startTheApp() throws IOException {
        OUT.mkdirs();
        texts = new FileWriter(new File(OUT, "texts.txt"));
        // The finally closes texts.txt even when a step fails, keeping whatever was written before
        // the failure.
        try {
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            show(launch, "1-launch");
            AppHarness.run(1500);

            // next fails unless the guide is the activity that the launch screen started.
            GuideActivity guide = AppHarness.next(GuideActivity.class);
            AppHarness.run(1500);
            show(guide, "2-guide");
            guide.findViewById(R.id.tv_skip).performClick();
            AppHarness.run(500);

            MainActivity main = AppHarness.next(MainActivity.class);
            AppHarness.run(3000);
            View tabs = main.findViewById(R.id.home_indicator);
            // Children 0 to 3 of the indicator are the four tabs; after each click the looper runs
            // 2.5 s so the tab's content loads before the screenshot.
            for (int tab = 0; tab < 4; tab++) {
                View tabView = ((android.view.ViewGroup) tabs).getChildAt(tab);
                tabView.performClick();
                AppHarness.run(2500);
                show(main, "3-main-tab" + (tab + 1));
            }
        } finally {
            texts.close();
        }
        System.out.println("The start's screens and their texts are in " + OUT.getAbsolutePath());
    }
}

/*
 * Checks that a topic screen closes on a fast rightward swipe but not on a slow drag of the same
 * length. The test opens a topic from the rank card of the home feed on a tall screen, so that
 * card gets laid out. It then feeds the screen synthetic touch events whose timing is set by
 * advancing the shadow system clock.
 */
package com.fenvidor.comic.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.R;
import com.fenvidor.comic.features.topic.detail.TopicDetailActivity;
import com.fenvidor.comic.ui.fragment.HomeListsTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class, qualifiers = "w360dp-h2400dp")
public class SwipeToCloseTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void slowDragKeepsTheScreenAndFastSwipeRightClosesIt() {
        MainActivity main = AppHarness.main(0);
        final RecyclerView feed = main.findViewById(R.id.recyclerView);
        AppHarness.until("the rank card", () -> HomeListsTest.texts(feed).contains("Most popular"));
        // Clicks the layout1 view of every feed row whose texts include "Most popular".
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (HomeListsTest.texts(feed.getChildAt(i)).contains("Most popular")) {
                feed.getChildAt(i).findViewById(R.id.layout1).performClick();
            }
        }
        TopicDetailActivity topic = AppHarness.next(TopicDetailActivity.class);

        // 200 px over 2000 ms is 100 px/s, which must keep the screen. 200 px over 40 ms is 5000
        // px/s, which must close it.
        swipeRight(topic, 2000);
        assertFalse(topic.isFinishing());
        swipeRight(topic, 40);
        assertTrue(topic.isFinishing());
    }

    /** A drag of 200 px to the right that takes this long on the app's clock. */
    private static void swipeRight(Activity screen, long millis) {
        // Every event shares this down time, so together they form one gesture.
        long downTime = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 50, 300, 0));
        // Four moves of 50 px each take x through 100, 150, 200 and 250 while y stays at 300. Each
        // move comes after a quarter of the duration, for example 500 ms of 2000 ms. Integer
        // division drops any remainder of millis / 4.
        for (int step = 1; step <= 4; step++) {
            ShadowSystemClock.advanceBy(millis / 4, TimeUnit.MILLISECONDS);
            screen.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 50 + 50 * step, 300, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 250, 300, 0));
    }
}

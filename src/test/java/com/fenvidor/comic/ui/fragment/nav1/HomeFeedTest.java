/*
 * Drives the home tab of the main screen under Robolectric and checks where its items lead and how
 * its feed refreshes. Each test first waits in feed() for a row showing "Worth subscribing", then
 * clicks views it finds with module() and action(). It reads the launched screen's parameters back
 * through started(), which takes the started activities in order. The harness server is obtained
 * once before the class and stopped after it, so both tests share it and any data they change on
 * it.
 */
package com.fenvidor.comic.ui.fragment.nav1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.features.topic.detail.TopicDetailActivity;
import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.launch.LaunchParam;
import com.fenvidor.comic.launch.LaunchSecondLevel;
import com.fenvidor.comic.launch.LaunchTopicDetail;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.ui.SecondLevelActivity;
import com.fenvidor.comic.ui.fragment.HomeListsTest;
import com.fenvidor.comic.web.hybrid.CommonHybridActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

/**
 * The 2400dp-tall screen keeps more of the feed laid out at once, which module() needs because it
 * scans only the rows attached to the list.
 */
@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class, qualifiers = "w360dp-h2400dp")
public class HomeFeedTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void homeItemsOpenTheScreensOfTheirRouterTypes() throws IOException {
        RecyclerView feed = feed();
        // Adapter position 1 is taken to be the shortcut row; its first image must open the topic
        // detail for topic 103.
        View shortcuts = feed.findViewHolderForAdapterPosition(1).itemView;
        shortcuts.findViewById(R.id.image1).performClick();
        // started() checks the target class and returns the intent, from which
        // LaunchParam.fromIntent rebuilds the launch parameters.
        assertEquals(103, ((LaunchTopicDetail) LaunchParam.fromIntent(started(TopicDetailActivity.class))).getTopicId());
        shortcuts.findViewById(R.id.image4).performClick();
        // The expected page is built from the harness server's base URL, so the check holds
        // whatever address the server got.
        assertEquals(AppHarness.server().baseUrl() + "page/events.html",
                ((LaunchHybrid) LaunchParam.fromIntent(started(CommonHybridActivity.class))).getPage());
        // Module headers open a second-level screen, and the level and subtitle tell them apart:
        // "Daily updates" gives level 2 and subtitle "comic/topic/daily", "Most popular" gives
        // level 3.
        module(feed, "Daily updates").findViewById(R.id.header).performClick();
        LaunchSecondLevel daily = LaunchParam.fromIntent(started(SecondLevelActivity.class));
        assertEquals(2, daily.getLevel());
        assertEquals("comic/topic/daily", daily.getSubtitle());
        module(feed, "Most popular").findViewById(R.id.header).performClick();
        assertEquals(3, ((LaunchSecondLevel) LaunchParam.fromIntent(started(SecondLevelActivity.class))).getLevel());
    }

    @Test
    public void homeFeedRefreshesOnAFullPullAndSubscribesFromTheCard() throws IOException {
        final RecyclerView feed = feed();
        AppHarness.logIn("13900002306");
        AppHarness.run(500);
        // Before any refresh, the first card's subscribe button is still shown.
        assertEquals(View.VISIBLE, action(feed, R.id.layout1).getVisibility());
        // subscribed meanwhile from another device of the user's
        AppHarness.call(HostConfigs.comicHost, "comic/favourite/topic/add", "topic_id=103");

        View refresh = ((View) feed.getParent()).findViewById(R.id.refresh_layout);
        // A 10-pixel pull is too short to trigger a refresh, so after a second of running the card
        // still shows its button. Only the 600-pixel pull below reloads the feed and hides the
        // button for the topic subscribed on the server.
        AppHarness.pull(refresh, 10);
        AppHarness.run(1000);
        assertEquals(View.VISIBLE, action(feed, R.id.layout1).getVisibility());
        AppHarness.pull(refresh, 600);
        AppHarness.until("the refreshed card", () -> action(feed, R.id.layout1).getVisibility() == View.INVISIBLE);

        // Subscribing from the second card hides its button once done, and the server's favourites
        // list must then contain "Kitchen Rivals".
        action(feed, R.id.layout2).performClick();
        AppHarness.until("the subscription", () -> action(feed, R.id.layout2).getVisibility() == View.INVISIBLE);
        assertTrue(HomeListsTest.titles(AppHarness.data(HostConfigs.comicHost, "comic/favourite/topic/list?since=0&count=20"), "topic_list")
                .contains("Kitchen Rivals"));
    }

    /**
     * Opens the main screen with index 0 and blocks until some row shows "Worth subscribing",
     * taken as the sign that the feed's data has arrived.
     */
    private static RecyclerView feed() {
        MainActivity main = AppHarness.main(0);
        final RecyclerView feed = main.findViewById(R.id.recyclerView);
        AppHarness.until("the home feed", () -> HomeListsTest.texts(feed).contains("Worth subscribing"));
        return feed;
    }

    /**
     * Returns the first attached row with any text that ends in the title. Rows not laid out are
     * not searched, and a missing module fails the test instead of returning null.
     */
    private static View module(RecyclerView feed, String title) {
        for (int i = 0; i < feed.getChildCount(); i++) {
            for (String text : HomeListsTest.texts(feed.getChildAt(i))) {
                if (text.endsWith(title)) {
                    return feed.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no module " + title);
    }

    /** The subscribe button of a card in "Worth subscribing". */
    private static View action(RecyclerView feed, int card) {
        // Cards are told apart by their container id (layout1, layout2), and each holds its button
        // under the shared id action.
        return module(feed, "Worth subscribing").findViewById(card).findViewById(R.id.action);
    }

    /**
     * getNextStartedActivity removes the entry it returns, so every click must be paired with
     * exactly one call here, in order. If a click started nothing, the intent is null and
     * getComponent throws.
     */
    private static Intent started(Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}

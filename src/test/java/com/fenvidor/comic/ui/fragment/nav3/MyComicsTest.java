/*
 * Tests the three lists of the main screen's "my comics" tab: subscribed topics, purchased
 * chapters and recently read topics. Each test opens the main screen with index 2 and finds the
 * list's fragment with find(), which searches the fragment tree breadth first. It reads row titles
 * through rowTitles(), which sees only rows currently attached. Logins, subscriptions and
 * purchases go through the harness and the app's controllers against the server obtained before
 * the class. Reading history is written straight into TopicHistoryModel, so each list is checked
 * against data the test sets up itself.
 */
package com.fenvidor.comic.ui.fragment.nav3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.account.KKAccountActivity;
import com.fenvidor.comic.db.model.TopicHistoryModel;
import com.fenvidor.comic.features.comic.detail.ComicDetailActivity;
import com.fenvidor.comic.features.ReadingJobsTest;
import com.fenvidor.comic.features.comic.pay.ComicPayLayer;
import com.fenvidor.comic.features.topic.SubscribeController;
import com.fenvidor.comic.launch.LaunchComicDetail;
import com.fenvidor.comic.launch.LaunchParam;
import com.fenvidor.comic.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class MyComicsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void loggingInFromMyComicsListsTheSubscribedTopicsAndARowOpensTheLastReadChapter() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = AppHarness.main(2);
        Nav31Fragment subscribed = find(main, Nav31Fragment.class);
        // Gives the list time to load. Logged out, the empty view's action button is shown and
        // opens the account screen.
        AppHarness.run(500);
        TextView logIn = subscribed.emptyView.findViewById(R.id.btn_action);
        assertEquals(View.VISIBLE, logIn.getVisibility());
        logIn.performClick();
        assertEquals(KKAccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppHarness.logIn("13900000801");
        // Topics 101 and 105 are subscribed through SubscribeController directly instead of
        // through the screen.
        SubscribeController subscribe = new SubscribeController(main, null);
        subscribe.subscribe(101);
        subscribe.subscribe(105);
        // The history entry says topic 101 was last read at chapter 10102. It is saved before the
        // list is awaited so that the row can use it.
        TopicHistoryModel read = new TopicHistoryModel();
        read.topicId = 101;
        read.comicId = 10102;
        read.readTime = System.currentTimeMillis();
        TopicHistoryModel.saveOrUpdate(read);
        RecyclerView list = subscribed.mRecyclerView;
        AppHarness.until("two subscribed topics", () -> rowTitles(list).size() == 2);
        assertTrue(rowTitles(list).containsAll(Arrays.asList("Starfall Academy", "Harbour Lights")));

        // Drops activities started so far, so that the next one read is the one the row click
        // opens.
        shadowOf(app).clearNextStartedActivities();
        // A title's position among the attached rows picks the child to click.
        list.getChildAt(rowTitles(list).indexOf("Harbour Lights")).performClick();
        // The reader may be started asynchronously, so the test waits for it before reading the
        // intent.
        AppHarness.until("the reader to open", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(ComicDetailActivity.class.getName(), reader.getComponent().getClassName());
        // Harbour Lights is topic 101, and its row opens the reader at chapter 10102, the chapter
        // saved in its history.
        assertEquals(10102, ((LaunchComicDetail) LaunchParam.fromIntent(reader)).getComicId());
    }

    @Test
    public void aChapterBoughtInTheReaderIsListedUnderPurchased() throws IOException {
        MainActivity main = AppHarness.main(2);
        // The segment's first child holds the tab views; index 1 is the purchased tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_segment)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        Nav32Fragment purchased = find(main, Nav32Fragment.class);
        AppHarness.run(300);
        assertEquals(View.VISIBLE, purchased.emptyView.findViewById(R.id.btn_action).getVisibility());
        AppHarness.logIn("13900000901");
        // Logging in earns the login task's 10 coins. The pay host's balance is polled until
        // activity_amount reads 10, so the purchase starts from a known balance.
        AppHarness.until("the login task's coins", () -> AppHarness.call(HostConfigs.payHost, "pay/account/balance", null).contains("\"activity_amount\":10"));
        // Logged in with nothing bought, the empty view's button goes GONE.
        AppHarness.until("an empty purchased list", () -> purchased.emptyView.findViewById(R.id.btn_action).getVisibility() == View.GONE);

        // The ReadingJobsTest helpers open the topic "Last Train" and its chapter "Terminus",
        // whose pay layer offers "Buy".
        ActivityController<ComicDetailActivity> reader = ReadingJobsTest.openChapter(ReadingJobsTest.openTopic("Last Train"), "Terminus");
        AppHarness.until("the pay layer", () -> AppHarness.texts(reader.get()).contains("Buy"));
        reader.get().findViewById(R.id.confirm).performClick();
        // The pay layer is gone once the chapter is bought.
        AppHarness.until("the bought chapter", () -> ComicPayLayer.getLayer(reader.get().payController) == null);
        // Switching to tab 0 and back to tab 1 shows the purchased list again. It must then hold
        // exactly "Last Train Home", which the server's purchased list must also contain.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(1).performClick();
        AppHarness.until("the bought topic listed", () -> rowTitles(purchased.mRecyclerView).equals(Arrays.asList("Last Train Home")));
        assertTrue(AppHarness.call(HostConfigs.comicHost, "comic/topic/purchased_list", null).contains("Last Train Home"));
    }

    @Test
    public void recentlyReadListsTheReadTopicsNewestFirstAndClearAllEmptiesItAfterConfirming() {
        // Topics 101 to 103 get read times now+101, now+102 and now+103 and chapters 10101, 10201
        // and 10301. Newest first, the order is 103, 102, 101, which is why Harbour Lights (101)
        // comes last.
        long now = System.currentTimeMillis();
        for (long topic = 101; topic <= 103; topic++) {
            TopicHistoryModel read = new TopicHistoryModel();
            read.topicId = topic;
            read.comicId = topic * 100 + 1;
            read.readTime = now + topic;
            TopicHistoryModel.saveOrUpdate(read);
        }
        MainActivity main = AppHarness.main(2);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_segment)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        Nav33Fragment recent = find(main, Nav33Fragment.class);
        RecyclerView list = recent.mRecyclerView;
        AppHarness.until("three read topics", () -> rowTitles(list).size() == 3);
        assertEquals(Arrays.asList("The Quiet Detective", "Iron Orchard", "Harbour Lights"), rowTitles(list));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, list.getChildAt(i).findViewById(R.id.mark).getVisibility());
        }
        // Topic 104 is read at now+200, later than every other entry, so after the refresh it must
        // come first.
        TopicHistoryModel kitchen = new TopicHistoryModel();
        kitchen.topicId = 104;
        kitchen.comicId = 10401;
        kitchen.readTime = now + 200;
        TopicHistoryModel.saveOrUpdate(kitchen);
        AppHarness.pull(recent.mRefreshLayout, 600);
        // The five items are the four topics plus the clear-all row that ends the list.
        AppHarness.until("the refreshed list", () -> list.getAdapter().getItemCount() == 5);
        assertEquals("Kitchen Rivals", rowTitles(list).get(0));

        // Scrolls the last item into the layout and gives it time, so that the last attached child
        // is the clear-all row.
        list.scrollToPosition(4);
        AppHarness.run(100);
        TextView clearAll = (TextView) list.getChildAt(list.getChildCount() - 1);
        assertEquals(main.getString(R.string.clear_read_history), clearAll.getText().toString());
        clearAll.performClick();
        // The dialog's left button leaves everything: five items remain and topic 101's history is
        // still stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        AppHarness.run(300);
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(TopicHistoryModel.loadByTopicId(101) != null);

        clearAll.performClick();
        // The right button clears the history. The stored entry is gone, the empty view shows and
        // the refresh layout is hidden.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        AppHarness.run(300);
        assertNull(TopicHistoryModel.loadByTopicId(101));
        assertEquals(View.VISIBLE, recent.emptyView.getVisibility());
        assertEquals(View.INVISIBLE, recent.mRefreshLayout.getVisibility());
    }

    /** The fragment of that type among the screen's fragments and their children. */
    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Collects each attached row's title in layout order. Rows without a title view are skipped,
     * so the result can be shorter than the child count.
     */
    static List<String> rowTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}

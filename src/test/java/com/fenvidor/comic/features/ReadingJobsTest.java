/*
 * Runs end-to-end reading flows against the harness's server: search and its history, subscribing
 * on a topic's page, moving between chapters, read records and the continue-reading offer, reading
 * time kept before login, buying locked chapters, and the ReadTopic and ReadComic reports. Helpers
 * open screens as a user would: openSearch from the home tab, openTopic by tapping a hot word,
 * openChapter by scrolling a topic's chapter list and tapping a row. started builds each new
 * activity through Robolectric so the test drives its lifecycle, and server state is read back to
 * confirm what the app sent.
 */
package com.fenvidor.comic.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.db.model.SearchHistoryModel;
import com.fenvidor.comic.features.comic.detail.ComicDetailActivity;
import com.fenvidor.comic.features.comic.pay.ComicPayLayer;
import com.fenvidor.comic.features.task.TaskCenterActivity;
import com.fenvidor.comic.launch.LaunchComicDetail;
import com.fenvidor.comic.launch.LaunchParam;
import com.fenvidor.comic.nightmode.NightModeManager;
import com.fenvidor.comic.pay.activity.RechargeCenterActivity;
import com.fenvidor.comic.features.search.SearchActivity;
import com.fenvidor.comic.features.topic.detail.TopicDetailActivity;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.ui.adapter.comic.ComicDetailAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.Base64;
import java.util.List;

/** Search, a topic's page, the reader, its reports and buying a locked chapter. */
@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class ReadingJobsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void searchingAKeywordShowsTheTopicAndKeepsTheKeywordButNotABlankOne() {
        // Read before searching so the last check can expect exactly one more than this value once
        // the result has been opened.
        long popularity = AppHarness.data(HostConfigs.comicHost, "comic/topic/101").getAsJsonObject("topic_basic_info").get("popularity").getAsLong();
        SearchActivity search = openSearch();
        AppHarness.until("the hot words", () -> AppHarness.texts(search).contains("Starfall"));
        EditText input = search.findViewById(R.id.search_input);

        // Whitespace only: after an Enter and 300 ms for any follow-up work, the history must
        // still be empty.
        input.setText("   ");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppHarness.run(300);
        assertTrue(SearchHistoryModel.loadRecent().isEmpty());

        // No Enter here: the results are expected from the typed text alone, and the keyword is
        // expected in the history only after a result is opened.
        input.setText("Harbour");
        AppHarness.until("the search results", () -> AppHarness.texts(search).contains("Harbour Lights"));
        RecyclerView results = search.findViewById(R.id.search_result_rv);
        results.getChildAt(0).performClick();
        TopicDetailActivity topic = AppHarness.next(TopicDetailActivity.class);

        assertEquals(101, topic.getLaunchParams().getTopicId());
        AppHarness.until("the keyword in the history", () -> SearchHistoryModel.loadRecent().size() == 1);
        assertEquals("Harbour", SearchHistoryModel.loadRecent().get(0).getKeyword());
        // The server's popularity for topic 101 rising by exactly one shows that the result click
        // was reported.
        AppHarness.until("the click on the stand-in", () -> popularity + 1 == AppHarness.data(HostConfigs.comicHost,
                "comic/topic/101").getAsJsonObject("topic_basic_info").get("popularity").getAsLong());
    }

    @Test
    public void subscribingOnATopicPageKeepsTheTopicUnlessTheUnsubscribeIsConfirmed() {
        logIn("13900001801");
        TopicDetailActivity topic = openTopic("Iron Orchard").get();
        assertTrue(AppHarness.texts(topic).contains("Seeds"));
        assertTrue(AppHarness.texts(topic).contains(topic.getString(R.string.begin_read)));

        topic.findViewById(R.id.subscribe).performClick();
        AppHarness.until("the subscription", () -> ShadowToast.showedToast(topic.getString(R.string.subscribe_success)));
        // The second tap asks for confirmation; the left button keeps the subscription, so the
        // button still offers to unsubscribe and the server's favourite list holds one topic, id
        // 102.
        topic.findViewById(R.id.subscribe).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        AppHarness.run(300);

        assertEquals(topic.getString(R.string.action_unsubscribe), ((TextView) topic.findViewById(R.id.subscribe)).getText().toString());
        JsonElement favourites = AppHarness.data(HostConfigs.comicHost, "comic/favourite/topic/list").getAsJsonArray("topic_list");
        assertEquals(1, favourites.getAsJsonArray().size());
        assertEquals(102, favourites.getAsJsonArray().get(0).getAsJsonObject().get("id").getAsLong());
        AppHarness.until("the subscribe task's coins", () -> AppHarness.coins() == 20);
    }

    @Test
    public void readingAChapterShowsItAndNextOpensTheNextButPreviousStopsAtTheFirst() {
        ActivityController<ComicDetailActivity> reader = openChapter(openTopic("Iron Orchard"), "Seeds");
        ComicDetailAdapter pages = (ComicDetailAdapter) reader.get().mVerticalRecyclerView.getAdapter();
        // Six items, written as four page images plus two more; the image at index 4 is the one
        // whose URL ends in page-10201-4.png.
        assertEquals(4 + 2, pages.getItemCount());
        assertTrue(pages.getImageAt(4).getUrl().endsWith("/img/page-10201-4.png"));
        // The night-mode mask is found by its tag; when it is absent or fully transparent, the
        // page is not dimmed.
        View mask = reader.get().getWindow().getDecorView().findViewWithTag(NightModeManager.class);
        assertTrue("no brightness was stored, so no mask dims the page", mask == null || mask.getAlpha() == 0);

        reader.get().findViewById(R.id.previous_comic).performClick();
        assertEquals(reader.get().getString(R.string.first_comic), ShadowToast.getTextOfLatestToast());
        // At the first chapter, previous only shows a toast and starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        reader.get().findViewById(R.id.next_comic).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(10202, ((LaunchComicDetail) LaunchParam.fromIntent(next)).getComicId());
        // newIntent hands the next chapter's intent to the same reader activity instead of
        // building a new one.
        reader.newIntent(next);
        AppHarness.until("the next chapter", () -> AppHarness.texts(reader.get()).contains("Gears"));
    }

    @Test
    public void leavingAChapterRecordsItOnTheServerAndTheTopicPageOffersToContinue() {
        logIn("13900002001");
        ActivityController<TopicDetailActivity> topic = openTopic("Harbour");
        ActivityController<ComicDetailActivity> reader = openChapter(topic, "Arrival");
        reader.get().findViewById(R.id.next_comic).performClick();
        reader.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppHarness.until("the next chapter", () -> AppHarness.texts(reader.get()).contains("The Letter"));
        // Ending the reader and restarting the paused topic page mirrors going back to it; the
        // page is then expected to offer to continue from The Letter.
        reader.pause().stop().destroy();
        topic.restart().resume();

        AppHarness.until("continue reading", () -> AppHarness.texts(topic.get()).contains(topic.get().getString(R.string.continue_read)));
        assertTrue(AppHarness.texts(topic.get()).contains("The Letter"));
        // Two records, one for each of Arrival and The Letter.
        AppHarness.until("both chapters' read records on the stand-in", () ->
                AppHarness.data(HostConfigs.comicHost, "comic/topic/101").getAsJsonArray("read_record_list").size() == 2);
    }

    @Test
    public void readingTimeLoggedOutIsKeptAndCountsForTheReadingTaskOnceLoggedIn() {
        // the device's clock at today's date, as the stand-in counts reading time by day
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        ActivityController<ComicDetailActivity> reader = openChapter(openTopic("Harbour"), "Arrival");
        // Five minutes on the shadow clock with the reader open, then a pause, are expected to be
        // counted as five minutes of reading.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        reader.pause();
        AppHarness.run(500);

        // The login comes only after the reading, so the five minutes kept while logged out must
        // reach the server's task data under the new user.
        logIn("13900002101");
        AppHarness.until("the reading minutes on the stand-in", () ->
                AppHarness.data(HostConfigs.taskHost, "task/app/home").getAsJsonObject("read_duration_task").get("sum_duration").getAsInt() == 5);
        AppHarness.until("the reading bonus", () -> ShadowToast.showedToast("+5 coins for reading"));
        AppHarness.until("the coins of reading, the reading task and the login task", () -> AppHarness.coins() == 20);
    }

    @Test
    public void buyingALockedChapterNeedsEnoughCoinsAndAutoPayBuysTheNextOneSilently() {
        // the device's clock at today's date, as the stand-in counts reading time by day
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        ActivityController<TopicDetailActivity> topic = openTopic("Iron Orchard");
        // The first visit is made logged out and only checks that the pay layer appears with its
        // price of 20 coins.
        ActivityController<ComicDetailActivity> loggedOut = openChapter(topic, "Rust");
        AppHarness.until("the logged-out pay layer", () -> ComicPayLayer.getLayer(loggedOut.get().payController) != null);
        assertTrue(AppHarness.texts(loggedOut.get()).contains(loggedOut.get().getString(R.string.sale_price, 20)));
        loggedOut.pause().stop().destroy();
        topic.restart().resume();

        logIn("13900002201");
        // With 10 coins and a price of 20, the pay layer offers ways to get coins: its left button
        // opens the task centre and its right button opens recharge, and each assert takes its
        // intent off the queue.
        AppHarness.until("the login task's coins", () -> AppHarness.coins() == 10);
        ActivityController<ComicDetailActivity> reader = openChapter(topic, "Rust");
        AppHarness.until("the pay layer", () -> AppHarness.texts(reader.get()).contains("Get coins"));
        assertTrue(AppHarness.texts(reader.get()).contains(reader.get().getString(R.string.not_enough_need_task)));
        assertTrue(AppHarness.texts(reader.get()).contains(reader.get().getString(R.string.sale_price, 20)));
        reader.get().findViewById(R.id.confirm_left).performClick();
        assertEquals(TaskCenterActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        reader.get().findViewById(R.id.confirm_right).performClick();
        assertEquals(RechargeCenterActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        reader.pause().stop().destroy();
        topic.restart().resume();

        ActivityController<ComicDetailActivity> free = openChapter(topic, "Harvest");
        // Thirty minutes on a free chapter bring the balance from 10 to 45 through reading and its
        // task, enough for the 20-coin chapter.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        free.pause().stop().destroy();
        topic.restart().resume();
        AppHarness.until("the coins of reading and its task", () -> AppHarness.coins() == 45);
        ActivityController<ComicDetailActivity> again = openChapter(topic, "Rust");
        AppHarness.until("the pay layer", () -> AppHarness.texts(again.get()).contains("Buy"));
        // auto_pay is ticked before confirming, so the next locked chapter is expected to be
        // bought with no pay layer.
        again.get().findViewById(R.id.auto_pay).performClick();
        again.get().findViewById(R.id.confirm).performClick();
        AppHarness.until("the bought chapter", () -> ComicPayLayer.getLayer(again.get().payController) == null);
        assertTrue("a confirmed purchase says so, auto-pay ticked or not", ShadowToast.showedToast(again.get().getString(R.string.comic_pay_success)));
        // 45 minus the price of 20 is 25, so the wait for 35 also takes in the 10 coins of the buy
        // task.
        AppHarness.until("the buy task's coins", () -> AppHarness.coins() == 35);

        again.get().findViewById(R.id.next_comic).performClick();
        again.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The balance falling from 35 to 10, together with a paid_count of 2 in the purchased
        // list, shows that the next chapter was bought without a confirm tap.
        AppHarness.until("the next chapter bought silently", () -> AppHarness.coins() == 10);
        AppHarness.until("the next chapter", () -> AppHarness.texts(again.get()).contains("Bloom"));
        assertEquals(2, AppHarness.data(HostConfigs.comicHost, "comic/topic/purchased_list").getAsJsonArray("topics").get(0)
                .getAsJsonObject().get("paid_count").getAsInt());
    }

    @Test
    public void openingATopicAndLeavingAChapterReportReadTopicAndReadComic() {
        ActivityController<ComicDetailActivity> reader = openChapter(openTopic("Kitchen"), "Knife Skills");
        reader.pause().stop().destroy();
        // Both reports must be seen: topic 104 from opening its page and chapter 10401 from
        // leaving the reader.
        AppHarness.until("ReadTopic and ReadComic on the stand-in", () -> reported("ReadTopic", "TopicID") == 104
                && reported("ReadComic", "ComicID") == 10401);
    }

    /** Signs this phone up through the app. */
    private static void logIn(String phone) {
        // The harness's IOException becomes an AssertionError, so tests and lambdas can call this
        // without a throws clause.
        try {
            AppHarness.logIn(phone);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The search screen, opened from the home tab's search bar. */
    private static SearchActivity openSearch() {
        MainActivity main = AppHarness.main(0);
        main.findViewById(R.id.search_edit).performClick();
        return AppHarness.next(SearchActivity.class);
    }

    /** A topic's page, opened by tapping its hot word on the search screen. */
    public static ActivityController<TopicDetailActivity> openTopic(String hotWord) {
        SearchActivity search = openSearch();
        AppHarness.until("the hot words", () -> AppHarness.texts(search).contains(hotWord));
        tap(search, hotWord);
        ActivityController<TopicDetailActivity> topic = started(TopicDetailActivity.class);
        // The sort label R.string.asc appearing is taken as the sign that the chapter list has
        // loaded.
        AppHarness.until("the topic's chapters", () -> AppHarness.texts(topic.get()).contains(topic.get().getString(R.string.asc)));
        return topic;
    }

    /** The reader, opened by tapping a chapter's row on the topic's page. */
    public static ActivityController<ComicDetailActivity> openChapter(ActivityController<TopicDetailActivity> topic, String chapter) {
        RecyclerView list = topic.get().findViewById(R.id.recyclerView);
        // The list may be collapsed; its expand label is tapped only when shown, since find
        // matches shown views only.
        if (find(list, topic.get().getString(R.string.expand_more)) != null) {
            tap(topic.get(), topic.get().getString(R.string.expand_more));
        }
        AppHarness.until("the row of " + chapter, () -> {
            // Scrolls 100 pixels per check until the chapter's row is on screen, then stops
            // scrolling.
            list.scrollBy(0, find(list, chapter) == null ? 100 : 0);
            return find(list, chapter) != null;
        });
        tap(topic.get(), chapter);
        // Pausing and stopping the topic page mirrors the system hiding it behind the reader, and
        // lets callers restart and resume it later.
        topic.pause().stop();
        ActivityController<ComicDetailActivity> reader = started(ComicDetailActivity.class);
        AppHarness.until("the chapter " + chapter, () -> AppHarness.texts(reader.get()).contains(chapter));
        return reader;
    }

    /** The activity that the app started last, set up as the system would, with its lifecycle left to the test. */
    private static <T extends Activity> ActivityController<T> started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the new activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps the shown text: the nearest view around it that takes clicks. */
    private static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs from the matched text to its nearest ancestor with a click listener, ending at
        // null when a parent is not a View, such as the view root.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // Asserted before the click so that a missing target fails with the text named instead of
        // a NullPointerException.
        assertTrue("nothing to tap on " + text, view != null);
        view.performClick();
    }

    /**
     * Matches a shown TextView whose text equals the given text exactly, searched by
     * AppHarness.find from the given view; hidden views never match.
     */
    private static View find(View view, String text) {
        return AppHarness.find(view, each -> each.isShown() && each instanceof TextView && text.equals(((TextView) each).getText().toString()));
    }

    /** A property of the stand-in's last content report of this event, or 0. */
    private static long reported(String event, String property) {
        long found = 0;
        List<String> reports;
        try {
            reports = AppHarness.server().reports("track");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Every report is scanned and each match overwrites found, so the last report of the event
        // in the list wins, and 0 stays when none matches.
        for (String report : reports) {
            JsonObject params = new JsonParser().parse(report).getAsJsonObject().getAsJsonObject("params");
            if (params.has("event") && event.equals(params.get("event").getAsString())) {
                // data is URL-safe Base64 of a JSON object, and the property is read from its
                // properties object.
                String data = new String(Base64.getUrlDecoder().decode(params.get("data").getAsString()), StandardCharsets.UTF_8);
                found = new JsonParser().parse(data).getAsJsonObject().getAsJsonObject("properties").get(property).getAsLong();
            }
        }
        return found;
    }
}

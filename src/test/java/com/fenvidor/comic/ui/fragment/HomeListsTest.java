package com.fenvidor.comic.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.launch.LaunchSecondLevel;
import com.fenvidor.comic.manager.ServerDownTest;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.ui.SecondLevelActivity;
import com.fenvidor.comic.account.KKAccountActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/** The home feed's lists: rankings, a module's "more", daily updates. */
@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class, qualifiers = "w360dp-h2400dp")
public class HomeListsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void rankCardMoreOpensTheFourRankingTabs() throws IOException {
        MainActivity main = home();
        header(main, "Most popular").performClick();
        SecondLevelActivity ranks = AppHarness.next(SecondLevelActivity.class);
        // The rank screen's launch data is expected to carry level 3.
        assertEquals(3, ((LaunchSecondLevel) LaunchSecondLevel.fromIntent(ranks.getIntent())).getLevel());
        assertTrue(AppHarness.texts(ranks).containsAll(java.util.Arrays.asList("Most popular", "人气榜", "收藏榜", "日漫榜", "国漫榜")));
        // The tabs are the children of the tab segment's first child, so tab i is that group's
        // child i.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ranks.findViewById(R.id.tab_segment)).getChildAt(0);
        String[] names = {"人气榜", "收藏榜", "日漫榜", "国漫榜"};
        for (int rank = 1; rank <= 4; rank++) {
            tabs.getChildAt(rank - 1).performClick();
            final BaseLazyFragment page = page(ranks, names[rank - 1]);
            // Rank endpoints are numbered 1 to 4, matching tab rank - 1. The expected titles come
            // from the server with since=0&count=20.
            List<String> ranked = titles(AppHarness.data(HostConfigs.comicHost, "comic/topic/rank/" + rank + "?since=0&count=20"), "topics");
            final List<String> expected = ranked.subList(0, Math.min(8, ranked.size())); // the rows that fit the screen
            AppHarness.until("ranking " + rank, () -> texts(page.getView()).containsAll(expected));
        }

        // a refresh that the server answers with an error still ends
        View last = page(ranks, names[3]).getView();
        HttpServer down = ServerDownTest.goDown();
        try {
            // goDown's server answers every request with the maintenance error, yet a pull on the
            // last tab must still end with the "Refreshed" text.
            AppHarness.pull(last.findViewById(R.id.refresh_layout), 600);
            AppHarness.until("the refresh's end", () -> texts(last).contains("Refreshed"));
        } finally {
            // Stopped even if the wait fails, which frees the port.
            down.stop(0);
        }
    }

    @Test
    public void moduleMoreListsItsTopicsAndSubscribesAfterLogin() throws IOException {
        MainActivity main = home();
        header(main, "Worth subscribing").performClick();
        final SecondLevelActivity more = AppHarness.next(SecondLevelActivity.class);
        // For a module, the subtitle carries the module's topic path, here for module 8.
        assertEquals("comic/module/8/topics", ((LaunchSecondLevel) LaunchSecondLevel.fromIntent(more.getIntent())).getSubtitle());
        final RecyclerView list = more.findViewById(R.id.rv_content);
        final List<String> expected = titles(AppHarness.data(HostConfigs.comicHost, "comic/module/8/topics?since=0&count=20"), "topics");
        AppHarness.until("the module's topics", () -> texts(list).containsAll(expected));
        View subscribe = list.getChildAt(0).findViewById(R.id.action);

        // While signed out, the click opens the account screen instead of subscribing.
        subscribe.performClick();
        AppHarness.next(KKAccountActivity.class);
        AppHarness.logIn("13900002314");
        list.getChildAt(0).findViewById(R.id.action).performClick();
        // The action turning INVISIBLE marks the subscription. The server's favourite list must
        // then hold just the first title.
        AppHarness.until("the subscription", () -> list.getChildAt(0).findViewById(R.id.action).getVisibility() == View.INVISIBLE);
        assertEquals(expected.subList(0, 1), titles(AppHarness.data(HostConfigs.comicHost, "comic/favourite/topic/list?since=0&count=20"), "topic_list"));
    }

    @Test
    public void dailyUpdatesShowTheChosenDaysTopics() throws IOException {
        MainActivity main = home();
        header(main, "Daily updates").performClick();
        SecondLevelActivity daily = AppHarness.next(SecondLevelActivity.class);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) daily.findViewById(R.id.tab_segment)).getChildAt(0);
        // There are seven day tabs and the last one, index 6, is selected. Index 4 is then two
        // days before it.
        assertEquals(7, tabs.getChildCount());
        assertEquals("今天", ((TextView) tabs.getChildAt(6)).getText().toString());
        assertEquals(6, ((ViewPager) daily.findViewById(R.id.vp_content)).getCurrentItem());

        tabs.getChildAt(4).performClick();
        // Midnight two days ago in the JVM's zone, in epoch milliseconds. If today is day d, this
        // is the start of day d - 2 in local time.
        long twoDaysAgo = LocalDate.now().minusDays(2).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        final List<String> expected = titles(AppHarness.data(HostConfigs.comicHost, "comic/topic/daily?timestamp=" + twoDaysAgo + "&since=0&count=30"), "topics");
        // The page is found by the clicked tab's own label.
        final BaseLazyFragment page = page(daily, ((TextView) tabs.getChildAt(4)).getText().toString());
        // Requires a non-empty expected list, since containsAll of an empty list is always true.
        AppHarness.until("two days ago's topics", () -> !expected.isEmpty() && texts(page.getView()).containsAll(expected));
    }

    private static MainActivity home() {
        final MainActivity main = AppHarness.main(0);
        // The feed counts as loaded once "Worth subscribing" is among its texts.
        AppHarness.until("the home feed", () -> texts(main.findViewById(R.id.recyclerView)).contains("Worth subscribing"));
        return main;
    }

    /** A module's header in the home feed. */
    private static View header(MainActivity main, String title) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.header);
            // endsWith lets a header put a prefix before the title. The first matching row wins.
            if (header != null && header.getText().toString().endsWith(title)) {
                return header;
            }
        }
        // The failure message lists the feed's texts, to show what was laid out.
        throw new AssertionError("no module " + title + " in " + texts(list));
    }

    private static BaseLazyFragment page(SecondLevelActivity screen, String title) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Matches on getTitle equal to the given title. The first match wins.
            if (fragment instanceof BaseLazyFragment && title.equals(((BaseLazyFragment) fragment).getTitle())) {
                return (BaseLazyFragment) fragment;
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** The titles of the topics listed under this name. */
    public static List<String> titles(JsonObject data, String name) {
        List<String> titles = new ArrayList<>();
        for (JsonElement topic : data.getAsJsonArray(name)) {
            // Every element must be an object with a string title, or Gson throws.
            titles.add(topic.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    /** The texts under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView adds its own text and is not searched further. A ViewGroup is walked
        // depth-first, with children in index order. Any other view, or null, adds nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

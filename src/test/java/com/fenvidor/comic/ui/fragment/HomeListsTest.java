package com.fenvidor.comic.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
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
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.comic.ui.SecondLevelActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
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
        assertEquals(3, ((LaunchSecondLevel) LaunchSecondLevel.fromIntent(ranks.getIntent())).getLevel());
        assertTrue(AppHarness.texts(ranks).containsAll(java.util.Arrays.asList("Most popular", "人气榜", "收藏榜", "日漫榜", "国漫榜")));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ranks.findViewById(R.id.tab_segment)).getChildAt(0);
        String[] names = {"人气榜", "收藏榜", "日漫榜", "国漫榜"};
        for (int rank = 1; rank <= 4; rank++) {
            tabs.getChildAt(rank - 1).performClick();
            final BaseLazyFragment page = page(ranks, names[rank - 1]);
            final List<String> expected = titles("comic/topic/rank/" + rank + "?since=0&count=20");
            AppHarness.until("ranking " + rank, () -> texts(page.getView()).containsAll(expected));
        }
    }

    private static MainActivity home() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 0);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppHarness.until("the home feed", () -> texts(main.findViewById(R.id.recyclerView)).contains("Worth subscribing"));
        return main;
    }

    /** A module's header in the home feed. */
    private static View header(MainActivity main, String title) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.header);
            if (header != null && title.equals(header.getText().toString())) {
                return header;
            }
        }
        throw new AssertionError("no module " + title + " in " + texts(list));
    }

    private static BaseLazyFragment page(SecondLevelActivity screen, String title) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseLazyFragment && title.equals(((BaseLazyFragment) fragment).getTitle())) {
                return (BaseLazyFragment) fragment;
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** The topic titles that the stand-in answers at this comic-host path. */
    static List<String> titles(String path) throws IOException {
        List<String> titles = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(new URL(HostConfigs.buildUrl(HostConfigs.comicHost) + path).openStream(), "UTF-8")) {
            for (JsonElement topic : new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("topics")) {
                titles.add(topic.getAsJsonObject().get("title").getAsString());
            }
        }
        return titles;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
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

package com.fenvidor.comic.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.db.model.SearchHistoryModel;
import com.fenvidor.comic.features.search.SearchActivity;
import com.fenvidor.comic.features.topic.detail.TopicDetailActivity;
import com.fenvidor.comic.ui.MainActivity;
import com.google.gson.JsonObject;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Jobs 17-23: search, a topic's page, the reader, its reports and buying a locked chapter. */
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
        long popularity = data(HostConfigs.comicHost, "comic/topic/101", "").getAsJsonObject("topic_basic_info").get("popularity").getAsLong();
        SearchActivity search = openSearch();
        AppHarness.until("the hot words", () -> AppHarness.texts(search).contains("Starfall"));
        EditText input = search.findViewById(R.id.search_input);

        input.setText("   ");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppHarness.run(300);
        assertTrue(SearchHistoryModel.loadRecent().isEmpty());

        input.setText("Harbour");
        AppHarness.until("the search results", () -> AppHarness.texts(search).contains("Harbour Lights"));
        RecyclerView results = search.findViewById(R.id.search_result_rv);
        results.getChildAt(0).performClick();
        TopicDetailActivity topic = AppHarness.next(TopicDetailActivity.class);

        assertEquals(101, topic.getLaunchParams().getTopicId());
        AppHarness.until("the keyword in the history", () -> SearchHistoryModel.loadRecent().size() == 1);
        assertEquals("Harbour", SearchHistoryModel.loadRecent().get(0).getKeyword());
        AppHarness.until("the click on the stand-in", () -> popularity + 1 == data(HostConfigs.comicHost,
                "comic/topic/101", "").getAsJsonObject("topic_basic_info").get("popularity").getAsLong());
    }

    /** The search screen, opened from the home tab's search bar. */
    private static SearchActivity openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 0)).setup().get();
        main.findViewById(R.id.search_edit).performClick();
        return AppHarness.next(SearchActivity.class);
    }

    /** The "data" of an answer of the stand-in, with the given Cookie header. */
    private static JsonObject data(String host, String path, String cookie) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(HostConfigs.buildUrl(host) + path).openConnection();
            connection.setRequestProperty("Cookie", cookie);
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(reader).getAsJsonObject().getAsJsonObject("data");
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}

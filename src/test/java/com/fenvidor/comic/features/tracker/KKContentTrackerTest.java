/*
 * Checks the content tracker on the home tab. Scrolling sends item impressions as one ItemImp
 * report, and tapping a daily-update item sends an ItemClk report and opens ComicDetailActivity.
 * Reports are read from the server's recorded list under track, each with a params object whose
 * data field is URL-safe Base64 of the event JSON. Impressions are also held in the app's kktrack
 * content provider and must be gone from it once sent.
 */
package com.fenvidor.comic.features.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.R;
import com.fenvidor.comic.features.comic.detail.ComicDetailActivity;
import com.fenvidor.comic.ui.MainActivity;
import com.fenvidor.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class KKContentTrackerTest {
    /**
     * Set in startServer and read by event() to fetch the track reports the server has recorded.
     */
    private static StandInServer standIn;

    @BeforeClass
    public static void startServer() throws IOException {
        standIn = AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void scrollingTheHomeSendsTheSeenItemsAsOneBatchAndAClickAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = AppHarness.main(0);
        // The home counts as loaded once a view whose class is DailyUpdateModuleItemView exists
        // anywhere in the window's hierarchy.
        AppHarness.until("the daily updates", () -> dailyItem(main.getWindow().getDecorView()) != null);

        ((RecyclerView) main.findViewById(R.id.recyclerView)).smoothScrollBy(0, 400);
        // After a 400 px scroll, the test waits for an ItemImp report instead of a fixed time.
        AppHarness.until("the impressions sent", () -> sent("ItemImp"));
        // For ItemImp, properties is an array with one entry per seen item, and every entry must
        // have CurPage Home and a positive TopicID.
        JSONArray seen = event("ItemImp").getJSONArray("properties");
        assertTrue(seen.length() > 0);
        for (int i = 0; i < seen.length(); i++) {
            assertEquals("Home", seen.getJSONObject(i).getString("CurPage"));
            assertTrue(seen.getJSONObject(i).getLong("TopicID") > 0);
        }
        // the sent impressions leave the local store
        AppHarness.until("the sent impressions removed", () -> stored() == 0);

        View item = dailyItem(main.getWindow().getDecorView());
        String title = ((TextView) item.findViewById(R.id.subtitle)).getText().toString();
        item.performClick();
        AppHarness.until("the click sent", () -> sent("ItemClk"));
        // For ItemClk, properties is a single object whose TopicName must equal the subtitle text
        // of the tapped item.
        assertEquals(title, event("ItemClk").getJSONObject("properties").getString("TopicName"));
        assertEquals(ComicDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean sent(String name) {
        // Wraps event's checked exceptions in AssertionError so that it can serve as an until
        // condition.
        try {
            return event(name) != null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The decoded data of the first track report of this event, or null. */
    private static JSONObject event(String name) throws Exception {
        // Reports are scanned in the server's order and the first one with a matching event name
        // wins, so later reports of the same name are ignored.
        for (String report : standIn.reports("track")) {
            JSONObject params = new JSONObject(report).getJSONObject("params");
            if (name.equals(params.getString("event"))) {
                // data is decoded as URL-safe Base64, and the bytes are read as UTF-8 JSON.
                return new JSONObject(new String(Base64.decode(params.getString("data"), Base64.URL_SAFE), "UTF-8"));
            }
        }
        return null;
    }

    private static int stored() {
        // Counts every row the kktrack provider returns, with no projection, selection or sort
        // order.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.fenvidor.comic.provider/kktrack"), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private static View dailyItem(View view) {
        // Matches on the simple class name only, so any view class with that name counts; the
        // callers above treat a null result as not found.
        return AppHarness.find(view, each -> each.getClass().getSimpleName().equals("DailyUpdateModuleItemView"));
    }
}

/*
 * Checks that starting the app leaves exactly six named tables in its database. It then checks
 * that a search typed on the search screen and submitted with Enter is stored and can be read back
 * through the app's content provider. An Enter on the still empty field is sent first, so finding
 * a single row afterwards also shows that the empty submit stored nothing.
 */
package com.fenvidor.comic.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;

import com.fenvidor.comic.AppHarness;
import com.fenvidor.comic.AppTestRunner;
import com.fenvidor.comic.DeviceXMApp;
import com.fenvidor.comic.R;
import com.fenvidor.comic.features.search.SearchActivity;
import com.fenvidor.comic.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = DeviceXMApp.class)
public class XMDatabaseTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHarness.server();
    }

    @AfterClass
    public static void stopServer() throws IOException {
        AppHarness.server().stop();
    }

    @Test
    public void theStartMakesSixTablesAndASearchIsKeptThroughTheProvider() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = AppHarness.main(1);
        List<String> tables = new ArrayList<>();
        // Lists user tables only: names starting with android_ or sqlite_ belong to Android and
        // SQLite, and ordering by name fixes the list's string form for the comparison below.
        try (Cursor cursor = XMDatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name NOT LIKE ? ORDER BY name", new String[]{"table", "android_%", "sqlite_%"})) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        assertEquals("[app_download, comic_detail, comic_read, kktrack, search_history, topic_history]", tables.toString());

        main.findViewById(R.id.search_edit).performClick();
        SearchActivity search = AppHarness.next(SearchActivity.class);
        EditText input = search.findViewById(R.id.search_input);
        // Enter on an empty field keeps nothing
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.setText("Harbour");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        Uri history = Uri.parse("content://com.fenvidor.comic.provider/search_history");
        // The row may be written after the key event returns, so the test waits until the provider
        // shows one before reading it.
        AppHarness.until("the search kept", () -> count(history) > 0);
        try (Cursor cursor = app.getContentResolver().query(history, new String[]{"search_content"}, null, null, null)) {
            // One row, not two: the earlier Enter on the empty field added nothing.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Harbour", cursor.getString(0));
        }
    }

    /**
     * Gives 0 when the query returns no cursor; try-with-resources skips closing a null resource
     * and otherwise closes the cursor after counting.
     */
    private static int count(Uri uri) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }
}

/*
 * Checks the SQLite helper by round-tripping Note objects through NoteDao, which maps rows of the
 * "note" table. manager() registers the DAO with a manager opened on "notes.db" version 1. Each
 * test first deletes all note rows, which the row-count assertions later rely on. The first test
 * covers insert, update and query, both blocking and through a UIDaoCallback. The second shows
 * which writes are refused.
 */
package com.fenvidor.library.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleSQLiteDBManagerTest {

    /**
     * A null id leaves the key for the database to assign. autoId is what isIdAutoIncrement
     * reports; the second test sets it to false to show that such a note must carry its own id.
     */
    public static class Note implements IdAutoIncrement {
        Long id;
        String title;
        boolean autoId = true;

        Note(Long id, String title) {
            this.id = id;
            this.title = title;
        }

        @Override
        public boolean isIdAutoIncrement() {
            return autoId;
        }
    }

    public static class NoteDao extends SimpleSQLiteDaoImpl<Note> {
        @Override
        public String getIdColumnName() {
            return "_id";
        }

        @Override
        public String getTableName() {
            return "note";
        }

        @Override
        public Column[] getColumns() {
            // "stars" exists only in the schema with default 0. It is in neither getContentValues
            // nor getTableColumns, so only the raw ContentValues given to batchUpdate ever write
            // it.
            return new Column[]{
                    Column.create("_id").integerType().primaryKeyAuto(),
                    Column.create("title").nvarcharType().notNull(),
                    Column.create("stars").integerType().defaultValue(0)
            };
        }

        @Override
        public ContentValues getContentValues(Note note) {
            ContentValues values = new ContentValues();
            values.put("_id", note.id);
            values.put("title", note.title);
            return values;
        }

        @Override
        public Note query(Cursor cursor) {
            // Indexes follow the getTableColumns order: 0 is "_id" and 1 is "title".
            return new Note(cursor.getLong(0), cursor.getString(1));
        }

        @Override
        public String[] getTableColumns() {
            return new String[]{"_id", "title"};
        }
    }

    private static SimpleSQLiteDBManager manager() {
        // addDao hands back the manager, so the chained result is what callers use.
        return SimpleSQLiteDBManager.init(RuntimeEnvironment.getApplication(), "notes.db", 1)
                .addDao(new NoteDao());
    }

    @Test
    public void storesRowsAndReadsThemBack() throws Exception {
        SimpleSQLiteDBManager db = manager();
        // Empties the table so the counts below see only this test's rows.
        db.delete(Note.class, Utils.absolute(), null);
        assertTrue(db.insert(new Note(null, "first")));
        assertTrue(db.insertOrUpdate(new Note(null, "second")));

        // Ordering by "_id" descending and keeping one row yields the highest id, the later of the
        // two inserts, because ids auto-increment.
        List<Note> newest = db.queryMany(Note.class,
                Utils.absolute() + Utils.desc("_id") + Utils.limit(1), null);
        assertEquals(1, newest.size());
        assertEquals("second", newest.get(0).title);

        // an update through the id overwrites the row; a where clause finds it
        Note second = newest.get(0);
        second.title = "changed";
        // The note read back now has an id, so insertOrUpdate rewrites that row instead of adding
        // one, and the count stays at 2.
        assertTrue(db.insertOrUpdate(second));
        assertTrue(db.has(Note.class, Utils.equal("title"), new String[]{"changed"}));
        assertEquals(2, db.queryAll(Note.class).size());

        // asynchronous: a UIDaoCallback gets the rows on the main thread
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<List<Note>> rows = new AtomicReference<>();
        final AtomicReference<Boolean> onMain = new AtomicReference<>();
        db.queryMany(Note.class, Utils.absolute() + Utils.asc("_id"), null, new UIDaoCallback<List<Note>>() {
            @Override
            public void onCallback(List<Note> result) {
                rows.set(result);
                onMain.set(Looper.myLooper() == Looper.getMainLooper());
                done.countDown();
            }
        });
        // Idling the main looper runs the posted callback, and the sleep gives the background
        // query time to finish. The loop stops once the latch opens or after about 1000 rounds of
        // 10 ms idle plus 10 ms sleep.
        for (int i = 0; i < 1000 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertNotNull(rows.get());
        assertEquals("first", rows.get().get(0).title);
        assertEquals("changed", rows.get().get(1).title);
        assertTrue(onMain.get());
    }

    @Test
    public void refusesWritesThatBreakItsRules() {
        SimpleSQLiteDBManager db = manager();
        db.delete(Note.class, Utils.absolute(), null);
        // an id that the database does not assign must be given
        Note noId = new Note(null, "lost");
        // A missing id with autoId false makes insertOrUpdate return false rather than insert.
        noId.autoId = false;
        assertFalse(db.insertOrUpdate(noId));
        // NOT NULL holds
        assertFalse(db.insert(new Note(null, null)));
        // Both refused writes left nothing behind.
        assertTrue(db.queryAll(Note.class).isEmpty());

        // a batch update whose rows lack the key column changes nothing
        assertTrue(db.insert(new Note(null, "kept")));
        NoteDao dao = new NoteDao();
        // This second DAO gets its own open helper on the same file, so batchUpdate can be called
        // on the DAO directly.
        dao.setSQLiteOpenHelper(new SimpleSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "notes.db", 1));
        ContentValues good = new ContentValues();
        good.put("title", "kept");
        good.put("stars", 5);
        ContentValues bad = new ContentValues();
        bad.put("stars", 9);
        // The batch is keyed on "title" and "bad" has no title, so the whole call returns false.
        // The next line shows that even the valid row's stars=5 was not applied.
        assertFalse(dao.batchUpdate(Arrays.asList(good, bad), "title"));
        assertFalse(dao.has(Utils.equal("stars", 5), null));
        // A where clause that matches nothing gives null, not an empty object.
        assertNull(dao.query(Utils.equal("title"), new String[]{"missing"}));
    }
}

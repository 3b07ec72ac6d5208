/*
 * Serves the tables of the subclass's SQLiteOpenHelper through content uris. A uri must begin with
 * getUriPrefix, and its first path segment is taken as the table name exactly as written; there is
 * no table list. Each call opens the readable or writable database from the helper and passes
 * selection, arguments and order to SQLite. Subclasses supply only the helper and the prefix.
 */
package com.fenvidor.library.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves the tables of one SQLiteOpenHelper to AbstractProviderDaoImpl: a uri
 * {@code <uri prefix><table>} names the table, and the DAO's where clause, order and limit go
 * to SQLite unchanged.
 */
public abstract class AbstractContentProvider extends ContentProvider {

    public abstract SQLiteOpenHelper getSQLiteOpenHelper();

    /**
     * The uri that every table uri starts with, e.g. {@code content://com.example.provider/}.
     */
    public abstract String getUriPrefix();

    @Override
    public boolean onCreate() {
        // Returns at once. The helper opens the database only at the first getReadableDatabase or
        // getWritableDatabase.
        return true;
    }

    private String tableOf(Uri uri) {
        String text = uri.toString();
        if (!text.startsWith(getUriPrefix()) || uri.getPathSegments().isEmpty()) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = getSQLiteOpenHelper().getReadableDatabase();
        // No grouping or having clause is applied.
        return db.query(tableOf(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Every accepted uri reports a directory type, even one that ends in an id.
        return "vnd.android.cursor.dir/" + tableOf(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = getSQLiteOpenHelper().getWritableDatabase().insert(tableOf(uri), null, values);
        // SQLite's insert returns -1 on failure, which becomes null. Otherwise row 42 yields the
        // given uri with /42 appended.
        return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = tableOf(uri);
        SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();
        int count = 0;
        // All rows go in one transaction. If an exception is thrown, setTransactionSuccessful is
        // skipped and endTransaction rolls every row back; rows SQLite rejects without throwing
        // just are not counted.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(table, null, value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows deleted, or updated in update.
        return getSQLiteOpenHelper().getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getSQLiteOpenHelper().getWritableDatabase()
                .update(tableOf(uri), values, selection, selectionArgs);
    }
}

/*
 * Builds SQL fragments as plain strings that callers concatenate, and creates CREATE TABLE
 * statements from Column arrays. It also holds the debug flag and the log helpers of the database
 * layer. Fragments start and end with spaces, so they join without extra separators. Logging
 * itself does not check the flag; callers test isDebug or use newLogBuilder before building log
 * text.
 */
package com.fenvidor.library.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builders for the where clauses that callers append together, e.g.
 * {@code absolute() + desc("read_time") + limit(20)} gives
 * {@code " 1 = 1 ORDER BY read_time DESC LIMIT 20"}, plus the logging of the DAOs.
 */
public final class Utils {
    private static final String TAG = "SimpleSQLite";

    /**
     * volatile, so a change from setDebug is seen by executor threads as well.
     */
    private static volatile boolean sDebug;

    private Utils() {
    }

    static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * A where clause that matches every row, for callers that only order or limit.
     */
    public static String absolute() {
        return " 1 = 1 ";
    }

    public static String equal(String column) {
        // Leaves a ? placeholder, so the value goes into the matching whereArgs slot.
        return " " + column + " = ? ";
    }

    public static String equal(String column, int value) {
        // Writes the number straight into the SQL, so no whereArgs entry is needed for it.
        return " " + column + " = " + value + " ";
    }

    public static String unequal(String column) {
        return " " + column + " != ? ";
    }

    public static String greater(String column) {
        return " " + column + " > ? ";
    }

    public static String less(String column) {
        return " " + column + " < ? ";
    }

    public static String and(String... clauses) {
        StringBuilder where = new StringBuilder();
        for (String clause : clauses) {
            // Separators go only between clauses, counted by text already written. An empty first
            // clause therefore gets no AND: and("", "a = 1") gives "a = 1".
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(clause);
        }
        return where.toString();
    }

    public static String asc(String column) {
        return " ORDER BY " + column + " ASC ";
    }

    public static String desc(String column) {
        return " ORDER BY " + column + " DESC ";
    }

    public static String limit(int count) {
        return " LIMIT " + count + " ";
    }

    public static String limit(int offset, int count) {
        // Uses SQLite's "LIMIT offset, count" form: limit(40, 20) skips 40 rows and returns the
        // next 20.
        return " LIMIT " + offset + ", " + count + " ";
    }

    public static String buildCreateTableSql(String tableName, Column[] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" ( ");
        for (int i = 0; i < columns.length; i++) {
            // Example: columns _id (integer, primaryKeyAuto) and name give "CREATE TABLE IF NOT
            // EXISTS t ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT )".
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns[i].toSql());
        }
        return sql.append(" )").toString();
    }

    public static void closeSafely(Cursor cursor) {
        // Accepts null or already closed cursors; an error while closing is swallowed.
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static ExecutorService newSingleFixedThreadPool() {
        // One worker thread, so tasks on it run one at a time in the order they were submitted.
        return Executors.newFixedThreadPool(1);
    }

    /**
     * A builder for log text, or null when logging is off so that callers skip building it.
     */
    public static StringBuilder newLogBuilder() {
        return sDebug ? new StringBuilder() : null;
    }

    public static String toString(String[] values) {
        return values == null ? "null" : Arrays.toString(values);
    }

    public static String toString(long[] values) {
        return values == null ? "null" : Arrays.toString(values);
    }

    public static String toString(List<Long> values) {
        return values == null ? "null" : values.toString();
    }

    public static String toString(ContentValues values) {
        return values == null ? "null" : values.toString();
    }

    public static void log(Object dao, Object... parts) {
        Log.d(TAG, join(dao, parts));
    }

    public static void log4SQL(Object dao, Object... parts) {
        Log.i(TAG + "-SQL", join(dao, parts));
    }

    private static String join(Object dao, Object[] parts) {
        // Prefixes the simple class name of the object passed as dao, so log lines show which DAO
        // wrote them.
        StringBuilder text = new StringBuilder(dao.getClass().getSimpleName()).append(": ");
        for (Object part : parts) {
            if (part instanceof Throwable) {
                // A Throwable part is expanded to its full stack trace; other parts use their
                // toString.
                text.append(Log.getStackTraceString((Throwable) part));
            } else {
                text.append(part);
            }
        }
        return text.toString();
    }
}

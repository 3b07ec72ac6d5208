/*
 * Holds one process-wide database controller, created lazily by init with an open helper and a
 * single-thread pool from Utils. Callers and the open helper's callbacks reach it through
 * getInstance.
 */
package com.fenvidor.library.db;

import android.content.Context;

@SuppressWarnings({
        "rawtypes", "unused"
})
public class SimpleSQLiteDBManager extends DatabaseController {
    // Volatile so the unlocked null check in init sees a fully built instance.
    private static volatile SimpleSQLiteDBManager sInstance;

    private SimpleSQLiteDBManager(Context context, String databaseName, int databaseVersion) {
        super(Utils.newSingleFixedThreadPool(), new SimpleSQLiteOpenHelper(context,
                databaseName, databaseVersion));
    }

    // Arguments matter only on the first call; later calls return the existing instance even if
    // name or version differ.
    public static SimpleSQLiteDBManager init(Context context, String databaseName,
            int databaseVersion) {
        if (sInstance == null) {
            synchronized (Lock.GLOBAL_LOCK) {
                if (sInstance == null) {
                    sInstance = new SimpleSQLiteDBManager(context, databaseName, databaseVersion);
                }
            }
        }
        return sInstance;
    }

    public static SimpleSQLiteDBManager getInstance() {
        synchronized (Lock.GLOBAL_LOCK) {
            Assert.notNull(sInstance, "Please call init method first!");
            return sInstance;
        }
    }

    public SimpleSQLiteDBManager addDao(SimpleSQLiteDaoImpl dao) {
        super.addDao(dao);
        return this;
    }

    @Override
    public DatabaseController addDao(AbstractDao abstractDao) {
        return this;
    }
}

/*
 * Opens the named database with the default cursor factory. Table creation and version upgrades
 * are handed to the SimpleSQLiteDBManager singleton.
 */
package com.fenvidor.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressWarnings({"SameParameterValue"})
public class SimpleSQLiteOpenHelper extends SQLiteOpenHelper {

    public SimpleSQLiteOpenHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
    }

    // getInstance asserts the singleton exists, so init must finish before the database is first
    // created or upgraded.
    @Override
    public void onCreate(SQLiteDatabase db) {
        SimpleSQLiteDBManager.getInstance().createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SimpleSQLiteDBManager.getInstance().onUpgrade(db, oldVersion, newVersion);
    }
}

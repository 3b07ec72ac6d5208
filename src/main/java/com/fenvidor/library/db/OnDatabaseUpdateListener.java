/*
 * Receives an SQLiteDatabase and the new version number for each database update.
 */
package com.fenvidor.library.db;

import android.database.sqlite.SQLiteDatabase;

public interface OnDatabaseUpdateListener {
	public void onDatabaseUpdate(SQLiteDatabase db, int newVersion);
}

/*
 * Publishes the shared database through a content provider, returning the singleton open helper
 * and the content URI prefix of the com.fenvidor.comic.provider authority.
 */
package com.fenvidor.comic.db;

import android.database.sqlite.SQLiteOpenHelper;

import com.fenvidor.library.db.AbstractContentProvider;

public class XMDatabaseProvider extends AbstractContentProvider{
	@Override
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return XMDatabaseHelper.getInstance(getContext());
	}

	@Override
	public String getUriPrefix() {
		return "content://com.fenvidor.comic.provider/";
	}
}

package com.fenvidor.library.db;

import android.content.ContentResolver;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Root of the DAOs that a DatabaseController registers. The controller hands each DAO the open
 * helper, and the content resolver and provider authority for DAOs that go through a provider.
 */
public abstract class AbstractDao<T> implements Dao<T> {

    protected SQLiteOpenHelper mSQLiteOpenHelper;

    void setSQLiteOpenHelper(SQLiteOpenHelper sqLiteOpenHelper) {
        mSQLiteOpenHelper = sqLiteOpenHelper;
    }

    abstract void setContentResolver(ContentResolver contentResolver);

    abstract void setProviderAuthority(String authority);
}

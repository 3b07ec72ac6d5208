/*
 * Keeps one process-wide SQLite open helper for the kkxm.db file at schema version 1. When the
 * file is first created, table creation is handed to the XMDatabaseManager singleton through
 * createAllTables.
 */
package com.fenvidor.comic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XMDatabaseHelper extends SQLiteOpenHelper {
    
    private static volatile XMDatabaseHelper instance;
    
    /**
     * Double-checked locking on the volatile field builds the helper once. Only the first caller's
     * context is used, and the context passed on later calls is ignored.
     */
    public static final XMDatabaseHelper getInstance(Context context){
        if(instance == null){
            synchronized (XMDatabaseHelper.class) {
                if(instance == null){
                    instance = new XMDatabaseHelper(context);
                }
            }
        }
        return instance;
    }
    
    
    private XMDatabaseHelper(Context context) {
        super(context, "kkxm.db", null, 1);
    }
    
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        XMDatabaseManager.getInstance().createAllTables(sqLiteDatabase);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        
    }
}

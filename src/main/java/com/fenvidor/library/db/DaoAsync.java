/*
 * Mirrors most Dao operations, but each reports its outcome to a DaoCallback instead of returning
 * it. The type parameter is declared per method, not on the interface, so one instance can serve
 * any entity type. Calls whose arguments hold no entity object take a Class token to name the
 * type, while the object and list forms get it from the argument. Dao's has and getIds methods
 * have no counterpart here.
 */
package com.fenvidor.library.db;

import android.content.ContentValues;

import java.util.List;

public interface DaoAsync {
	public <T> void insert(Class<T> tClass,ContentValues values, boolean global,DaoCallback<Boolean> callback);
	public <T> void insert(T object,DaoCallback<Boolean> callback);
	public <T> void insertOrUpdate(T object,DaoCallback<Boolean> callback);
	public <T> void insertOrUpdate(T object,String whereClause, String[] whereArgs,DaoCallback<Boolean> callback);
	public <T> void delete(Class<T> tClass,long id,DaoCallback<Boolean> callback);
	public <T> void delete(Class<T> tClass,String whereClause, String[] whereArgs,DaoCallback<Boolean> callback);
	public <T> void delete(Class<T> tClass,long[] ids,DaoCallback<Boolean> callback);
	public <T> void update(Class<T> tClass,ContentValues values,String whereClause, String[] whereArgs,DaoCallback<Boolean> callback);
	public <T> void update(T object,DaoCallback<Boolean> callback);
	public <T> void update(T object,String whereClause, String[] whereArgs,DaoCallback<Boolean> callback);
	public <T> void batchUpdate(Class<T> tClass,List<ContentValues> values,String whereClause,DaoCallback<Boolean> callback);
	public <T> void batchUpdate(List<T> values,String whereClause,String[] selectionArgs,DaoCallback<Boolean> callback);
	public <T> void batchUpdate(List<T> values,DaoCallback<Boolean> callback);
	public <T> void batchInsert(List<T> values,DaoCallback<Boolean> callback);
	public <T> void update(Class<T> tClass,List<Long> ids, ContentValues values,DaoCallback<Boolean> callback);
	/**
	 * The Class token also fixes the callback's type, so the query result arrives already typed as
	 * T.
	 */
	public <T> void query(Class<T> tClass,long id,DaoCallback<T> callback);
	public <T> void query(Class<T> tClass,String selection, String[] selectionArgs,DaoCallback<T> callback);
	/**
	 * Unlike the single-row queries, these list forms deliver a List of T to the callback.
	 */
	public <T> void queryMany(Class<T> tClass,String selection, String[] selectionArgs,DaoCallback<List<T>> callback);
	public <T> void queryAll(Class<T> tClass,DaoCallback<List<T>> callback);
}

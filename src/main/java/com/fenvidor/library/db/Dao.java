/*
 * Declares a data-access contract for one entity type T over SQL-style tables, where rows are
 * picked by long ids or by a where clause with positional string arguments. Writes take entity
 * objects or Android ContentValues, singly or in lists, and return a boolean; reads return one
 * entity, a list of entities, or a list of ids.
 */
package com.fenvidor.library.db;

import android.content.ContentValues;

import java.util.List;

public interface Dao<T> {
	public boolean insert(ContentValues values,boolean global);
	public boolean insert(T object);
	public boolean insertOrUpdate(T object);
	public boolean insertOrUpdate(T object,String whereClause, String[] whereArgs);
	public boolean delete(long id);
	public boolean delete(String whereClause, String[] whereArgs);
	public boolean delete(long[] ids);
	public boolean update(ContentValues values,	String whereClause, String[] whereArgs);
	public boolean update(T object);
	public boolean update(T object,String whereClause, String[] whereArgs);
	/**
	 * This is the only batch form that takes raw ContentValues, and its where clause has no
	 * argument array.
	 */
	public boolean batchUpdate(List<ContentValues> values,String whereClause);
	public boolean batchUpdate(List<T> values,String whereClause,String[] selectionArgs);
	public boolean batchUpdate(List<T> values);
	public boolean batchInsert(List<T> values);
	public boolean update(List<Long> ids, ContentValues values);
	public boolean has(long id);
	public boolean has(String selection,String[] selectionArgs);
	public T query(long id);
	public T query(String selection, String[] selectionArgs);
	public List<T> queryMany(String selection, String[] selectionArgs);
	public List<T> queryAll();
	public List<Long> getIds(String selection,String[] selectionArgs);
}

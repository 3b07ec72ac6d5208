/*
 * Implements the generic data-access operations for one SQLite table by working directly against
 * the database returned by mSQLiteOpenHelper. The table name, column list and id column come from
 * methods not declared here, as does the mapping between a T and ContentValues or a cursor row.
 * Reads open the readable database, run a query and close the cursor in a finally block. Writes
 * open the writable database and use insert, update, delete, execSQL or a compiled SQLiteStatement
 * that the batch methods build once from the column list and reuse for each item. Exceptions are
 * caught, logged only when Utils.isDebug() is true, and reported as false or null rather than
 * thrown.
 */
package com.fenvidor.library.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Subclasses bind T to a row type. The two content-provider setters below ignore their arguments,
 * so every operation here goes straight to the SQLite database.
 */
public abstract class AbstractSQLiteDaoImpl<T> extends AbstractDefaultDao<T> {

	private String mProviderAuthority;
	private ContentResolver mContentResolver;

	@Deprecated
	@Override
	void setContentResolver(ContentResolver contentResolver) {
		// do nothing
	}

	@Override
	void setProviderAuthority(String authority) {
		// do nothing
	}

	/**
	 * Counts matching rows with COUNT(1), binding whereArgs to the ? marks in whereClause, and
	 * returns true only if the single result row holds a count above zero. For example, a clause
	 * matching three rows gives a count of 3 and true. A null whereClause counts the whole table.
	 * A null, closed or empty cursor, or any exception, yields false.
	 */
	@Override
	public boolean has(String whereClause, String[] whereArgs) {
		boolean retValue = false;
		Cursor cursor = null;
		try {
			cursor = mSQLiteOpenHelper.getReadableDatabase().query(
					getTableName(), new String[] { " COUNT(1) " }, whereClause,
					whereArgs, null, null, null);
			retValue = cursor != null && !cursor.isClosed()
					&& cursor.moveToFirst() && cursor.getLong(0) > 0;
		} catch (Exception e) {
			if (Utils.isDebug()) {
				Utils.log(this, "boolean has(String whereClause, String[] whereArgs), ", e);
			}
		} finally {
			// The cursor is passed on whether or not the query succeeded, so it may still be null
			// here.
			Utils.closeSafely(cursor);
		}
		// Logging runs after the finally block, so it reports the final value, including false
		// after an exception.
		if (Utils.isDebug()) {
			Utils.log4SQL(this, "boolean has(String whereClause, String[] whereArgs)", 
					"\nwhereClause: ", whereClause, 
					"\nwhereArgs: " , Utils.toString(whereArgs) ,
					"\nreturn: ", retValue);
		}
		return retValue;
	}

	/**
	 * Reads all table columns for the matching rows but converts only the first one through
	 * query(Cursor). No ORDER BY is given, so when several rows match, SQLite decides which comes
	 * first. No row, a null cursor or an exception gives null.
	 */
	@Override
	public T query(String whereClause, String[] whereArgs) {
		 T retValue = null;
		Cursor cursor = null;
		try {
			cursor = mSQLiteOpenHelper.getReadableDatabase().query(
					getTableName(), getTableColumns(), whereClause, whereArgs, null,
					null, null);
			// moveToFirst positions the cursor on row 0 before query(cursor) reads from it.
			retValue = cursor != null && !cursor.isClosed() && cursor.moveToFirst() ? query(cursor) : null;
		} catch (Exception e) {
			if (Utils.isDebug()) {
				Utils.log(this, "T query(String whereClause, String[] whereArgs), ", e);
			}
		} finally {
			Utils.closeSafely(cursor);
		}
		if (Utils.isDebug()) {
			// The result is converted back to ContentValues only to print it in the debug log.
			String v = retValue == null ? "null" : Utils.toString(getContentValues(retValue));
			if (Utils.isDebug()) {
				Utils.log4SQL(this, "T query(String whereClause, String[] whereArgs)", 
						"\nwhereClause: ", whereClause, 
						"\nwhereArgs: " , Utils.toString(whereArgs) ,
						"\nreturn: ", v);
			}
		}
		return retValue;
	}

	/**
	 * Runs the same query as query() but hands the whole cursor to queryMany(Cursor). The cursor
	 * is closed here once that call returns, so all reading must happen inside it. An exception
	 * leaves the result null.
	 */
	@Override
	public List<T> queryMany(String whereClause, String[] whereArgs) {
		List<T> retValue = null;
		Cursor cursor = null;
		try {
			cursor = mSQLiteOpenHelper.getReadableDatabase().query(
					getTableName(), getTableColumns(), whereClause, whereArgs, null,
					null, null);
			retValue = queryMany(cursor);

		} catch (Exception e) {
			if (Utils.isDebug()) {
				Utils.log(this, "List<T> queryMany(String whereClause, String[] whereArgs), ", e);
			}
		} finally {
			Utils.closeSafely(cursor);
		}
		if (Utils.isDebug()) {
			StringBuilder b = new StringBuilder();
			// Both an empty list and a null list print as "null" in the log, though the caller
			// receives them unchanged.
			if (retValue == null || retValue.size() == 0) {
				b.append("null");
			} else {
				for (T t : retValue) {
					b.append(getContentValues(t)).append('\n');
				}
			}
			if (Utils.isDebug()) {
				Utils.log4SQL(this, "List<T> queryMany(String whereClause, String[] whereArgs)", 
						"\nwhereClause: ", whereClause, 
						"\nwhereArgs: " , Utils.toString(whereArgs) ,
						"\nreturn: ", b.toString());
			}
		}
		return retValue;
	}

	/**
	 * Converts t to ContentValues and inserts it. SQLiteDatabase.insert returns the new row id or
	 * -1 on error, so l >= 0 becomes the result, and an exception gives false.
	 */
	@Override
	public boolean insert(T t) {
		boolean retValue = true;
		try {
			SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
			ContentValues contentValues = getContentValues(t);
			// When t implements IdAutoIncrement and reports true, the id column is dropped so
			// SQLite assigns the key. Otherwise whatever id getContentValues wrote is inserted as
			// is.
			if((t instanceof IdAutoIncrement)) {
				boolean autoIncrement = ((IdAutoIncrement) t).isIdAutoIncrement();
				if (autoIncrement) {
					contentValues.remove(getIdColumnName());
				}
			}
			long l = db.insert(getTableName(), null, contentValues);
			if (Utils.isDebug()) {
				Utils.log(this, "boolean insert(T t), id: ", l);
			}
			retValue = l >= 0;
			if (Utils.isDebug()) {
				Utils.log4SQL(this, "boolean insert(T t)", 
						"\nt: ", contentValues,
						"\nreturn: ", retValue);
			}
		} catch (Exception e) {
			if (Utils.isDebug()) {
				Utils.log(this, "boolean insert(T t)", e);
			}
			retValue = false;
		}

		return retValue;
	}

	/**
	 * Works like insert(T), but the caller decides whether the id column is dropped. The removal
	 * acts on the passed object, so after an auto-increment insert the caller's ContentValues no
	 * longer holds the id key.
	 */
	@Override
	public boolean insert(ContentValues values, boolean autoIncrement) {
		boolean retValue = false;
		try {
			SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
			if (autoIncrement) {
				values.remove(getIdColumnName());
			}
			long l = db.insert(getTableName(), null, values);
			retValue = l >= 0;
			// Returning inside try still runs the finally block, so the debug log sees retValue
			// already set. On an exception retValue stays false and the final return gives it.
			return retValue;
		} catch (Exception e) {
			if (Utils.isDebug()) {
				Utils.log(this, "boolean insert(ContentValues values, boolean isIdAutoIncrement)", e);
			}
		} finally {
			if (Utils.isDebug()) {
				Utils.log4SQL(this, "boolean insert(ContentValues values, boolean isIdAutoIncrement)", 
						"\nvalues: ", values,
						"\nisIdAutoIncrement: ", autoIncrement,
						"\nreturn: ", retValue);
			}
		}
		return retValue;
	}

	/**
	 * Deletes the rows whose id column value is in ids, writing each id as a decimal literal and
	 * passing null arguments since there are no placeholders. A null or empty array returns false
	 * without touching the database. Otherwise the result is whatever delete(String, String[])
	 * reports.
	 */
	@Override
	public boolean delete(long[] ids) {
		boolean retValue = false;
		if (ids != null && ids.length != 0) {
			int length = ids.length;
			// where clause only; delete(String, String[]) supplies the DELETE statement
			StringBuilder sql = new StringBuilder(getIdColumnName()).append(" IN ( ");
			// For ids {3, 7, 9} this emits "3", ",7", ",9": a comma only before each element after
			// the first, giving "IN ( 3,7,9 ) ".
			for (int i = 0; i < length; i++) {
				if (i > 0) {
					sql.append(',');
				}
				sql.append(ids[i]);
			}
			sql.append(" ) ");
			retValue = delete(sql.toString(), null);
			if (Utils.isDebug()) {
				Utils.log4SQL(this, "boolean delete(long[] ids)", 
						"\nids: ", Utils.toString(ids),
						"\nreturn: ", retValue);
			}
		} else {
			if (Utils.isDebug()) {
				Utils.log4SQL(this, "boolean delete(long[] ids), ids is null or empty!");
			}
		}
		return retValue;
	}

	/**
	 * Writes every value from t's ContentValues into every row matching the clause. The
	 * updated-row count i is only logged, so true means no exception occurred, even when nothing
	 * matched.
	 */
	@Override
	public boolean update(T t, String whereClause, String[] whereArgs) {
		boolean retValue = true;
		try {
			SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
			ContentValues contentValues = getContentValues(t);
			int i = db.update(getTableName(), contentValues, whereClause,
					whereArgs);
			if (Utils.isDebug()) {
				Utils.log(this, "update, count: ", i);
			}
			if (Utils.isDebug()) {
				Utils.log4SQL(this, "boolean update(T t, String whereClause, String[] whereArgs)", 
						"\nt: ", contentValues,
						"\nwhereClause: ", whereClause,
						"\nwhereArgs: " , Utils.toString(whereArgs) ,
						"\nreturn: ", true);
			}
		} catch (Exception e) {
			retValue = false;
			if (Utils.isDebug()) {
				Utils.log(this, "boolean update(T t, String whereClause, String[] whereArgs), ", e);
			}
		}
		return retValue;
	}

	/**
	 * A null whereClause makes SQLiteDatabase.delete remove all rows. As with update, the count is
	 * only logged and the result is false only after an exception.
	 */
	@Override
	public boolean delete(String whereClause, String[] whereArgs) {
		boolean retValue = true;
		try {
			SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
			int i = db.delete(getTableName(), whereClause, whereArgs);
			if (Utils.isDebug()) {
				Utils.log(this, "delete, count: ", i);
			}
			
			if (Utils.isDebug()) {
				Utils.log4SQL(this, "boolean delete(String whereClause, String[] whereArgs)", 
						"\nwhereClause: ", whereClause,
						"\nwhereArgs: " , Utils.toString(whereArgs) ,
						"\nreturn: ", true);
			}
		} catch (Exception e) {
			retValue = false;
			if (Utils.isDebug()) {
				Utils.log(this, "boolean delete(String whereClause, String[] whereArgs), ", e);
			}
		}
		return retValue;
	}

	/**
	 * Builds "INSERT INTO table ( c1, c2 ) VALUES( ?, ? )" once, compiles it, then binds and
	 * executes it for each element inside one transaction. It returns true only when every element
	 * was inserted and the transaction was marked successful.
	 */
	@Override
	public boolean batchInsert(List<T> ts) {
		boolean retValue = false;
		try {
			SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
			StringBuilder sql = new StringBuilder();
			sql.append(" INSERT INTO ").append(getTableName()).append(" ( ");
			String idColumn = getIdColumnName();
			String[] tmpColumns = getTableColumns();
			List<String> list = new ArrayList<String>(Arrays.asList(tmpColumns));
			// The first element decides for the whole batch whether the id column is left out. An
			// empty list throws here, and the method returns false.
			T mockT = ts.get(0);
			boolean autoIncrement = false;
			if(mockT instanceof IdAutoIncrement) {
				autoIncrement = ((IdAutoIncrement) mockT).isIdAutoIncrement();
			}
			if (autoIncrement) {
				list.remove(idColumn);
			}
			int len = list.size();
			for (int i = 0; i < len; i++) {
				if (i > 0) {
					sql.append(", ");
				}
				sql.append(list.get(i));
			}
			sql.append(" ) VALUES( ");
			for (int i = 0; i < len; i++) {
				if (i > 0) {
					sql.append(", ");
				}
				sql.append('?');
			}

			sql.append(')');
			SQLiteStatement stmt = db.compileStatement(sql.toString());

			// The builder is null-checked before each append, so element values are collected for
			// the log only when newLogBuilder returns one.
			StringBuilder b = Utils.newLogBuilder();
			db.beginTransaction();
			try {
			for (T t : ts) {
				ContentValues values = getContentValues(t);
				if(b != null) {
					b.append(values);
				}
				if (autoIncrement) {
					values.remove(idColumn);
				}
				for (int i = 0; i < len; i++) {
					// Parameter i + 1 pairs with list.get(i) because this loop and the column-name
					// loop walk the same list. A column missing from the values reads as null and
					// is bound as SQL NULL.
					bindStringOrNull(stmt, i + 1, values.getAsString(list.get(i)));
				}
				long id = stmt.executeInsert();
				if (Utils.isDebug()) {
					Utils.log(this, "boolean batchInsert(List<T> ts), id: ", id, ", values: ", values.toString());
				}
			}
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				stmt.close();
			}
			retValue = true;
			if (Utils.isDebug()) {
				Utils.log4SQL(this, "boolean batchInsert(List<T> ts)", 
						"\nts: ", b.toString(),
						"\nreturn: ", true);
			}
		} catch (Exception e) {
			if (Utils.isDebug()) {
				Utils.log(this, "boolean batchInsert(List<T> ts), ", e);
			}
		}
		return retValue;
	}

	/**
	 * Builds "UPDATE table SET c1=?, c2=? WHERE id = ? " from every column except the id, then
	 * updates each element's row by its own id inside one transaction. For columns [id, name,
	 * age], list becomes [name, age], len is 2, and the id binds at index 3. An id matching no row
	 * simply updates nothing.
	 */
	@Override
	public boolean batchUpdate(List<T> ts) {
		boolean retValue = false;
		try {
			SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
			StringBuilder sql = new StringBuilder();
			sql.append(" UPDATE ").append(getTableName()).append(" SET ");
			String idColumn = getIdColumnName();
			String[] tmpColumns = getTableColumns();
			List<String> list = new ArrayList<String>(Arrays.asList(tmpColumns));
			list.remove(idColumn);
			int len = list.size();
			for (int i = 0; i < len; i++) {
				if (i > 0) {
					sql.append(", ");
				}
				sql.append(list.get(i)).append('=').append('?');
			}
			sql.append(" WHERE ").append(idColumn).append(" = ? ");

			SQLiteStatement stmt = db.compileStatement(sql.toString());
			StringBuilder b = Utils.newLogBuilder();
			db.beginTransaction();
			try {
			for (T t : ts) {
				ContentValues values = getContentValues(t);
				for (int i = 0; i < len; i++) {
					bindStringOrNull(stmt, i + 1, values.getAsString(list.get(i)));
				}
				// getAsLong returns null when the id key is absent, and unboxing that null for
				// bindLong throws, which rolls back the whole batch.
				stmt.bindLong(len + 1, values.getAsLong(idColumn));
				stmt.executeUpdateDelete();
				if(b != null) {
					b.append(values);
				}
			}
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				stmt.close();
			}
			retValue = true;
			if (Utils.isDebug()) {
				Utils.log4SQL(this, "boolean batchUpdate(List<T> ts)", 
						"\nts: ", b.toString(),
						"\nreturn: ", true);
			}
		} catch (Exception e) {
			if (Utils.isDebug()) {
				Utils.log(this, "boolean batchUpdate(List<T> ts), ", e);
			}
		}
		return retValue;
	}
	
	/**
	 * Each ContentValues names its target row by the value stored under column. That value is the
	 * single argument for the where clause Utils.equal(column) builds, and the remaining keys are
	 * the columns written. All updates share one transaction.
	 */
	@Override
	public boolean batchUpdate(List<ContentValues> _values, String column) {
		// The caller's list is copied so the loop can walk its own list, and each ContentValues is
		// copied before its key column is taken out, so the caller's objects keep it.
		List<ContentValues> values = new ArrayList<ContentValues>(_values);
		boolean retValue = false;
		SQLiteDatabase writableDatabase = null;
		try{
			writableDatabase = mSQLiteOpenHelper.getWritableDatabase();
			writableDatabase.beginTransaction();
			
			StringBuilder b = Utils.newLogBuilder();
			for (ContentValues value : values) {
				// Every entry is checked for column before it is copied and used, since its value
				// selects the rows.
				Assert.isTrue(value.containsKey(column), "can not contains " + column);
				if(b != null) {
					b.append(value);
				}
				String columnValue = value.getAsString(column);
				value = new ContentValues(value);
				value.remove(column);
				writableDatabase.update(getTableName(), value, Utils.equal(column), new String[]{columnValue});
			}
			writableDatabase.setTransactionSuccessful();
			retValue = true;
			if (Utils.isDebug()) {
				Utils.log4SQL(this, "boolean batchUpdate(List<ContentValues> values, String column)", 
						"\nvalues: ", b.toString(),
						"\ncolumn: ", column,
						"\nreturn: ", true);
			}
		} catch (Exception e) {
			if (Utils.isDebug()) {
				Utils.log(this, "boolean batchUpdateById(List<ContentValues> values, String column), ", e);
			}
		} finally {
			// writableDatabase is still null only if getWritableDatabase failed, in which case no
			// transaction was begun and endTransaction must be skipped.
			if(writableDatabase != null) {
				writableDatabase.endTransaction();
			}
		}
		return retValue;
	}

	/**
	 * Sets the same values on every row whose id is in ids with a single execSQL. Each key becomes
	 * "key = ? " with its value bound as a string, while the ids are written literally into the IN
	 * list. For example, values {a=1, b=x} and ids [4, 5] give "SET a = ? ,b = ?  WHERE id
	 * IN(4,5)" with args ["1", "x"].
	 */
	@Override
	public boolean update(List<Long> ids, ContentValues values) {
		boolean retValue = false;
		try {
			SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
			StringBuilder b = new StringBuilder();
			b.append(" UPDATE ").append(getTableName()).append(" SET ");
			Set<String> keys = values.keySet();
			// bindArgs is filled in the same keySet pass that writes the placeholders, so the nth
			// ? always pairs with the nth value, whatever order the set iterates in.
			Object[] bindArgs = new Object[keys.size()];
			int count = 0;
			for (String key : keys) {
				if (count > 0) {
					b.append(',');
				}
				b.append(key).append(" = ? ");
				bindArgs[count] = values.getAsString(key);
				count++;
			}
			b.append(" WHERE ").append(getIdColumnName()).append(" IN(");
			int size = ids.size();
			for (int i = 0; i < size; i++) {
				if (i > 0) {
					b.append(',');
				}
				b.append(ids.get(i));
			}
			b.append(")");
			db.execSQL(b.toString(), bindArgs);
			retValue = true;
			if (Utils.isDebug()) {
				Utils.log4SQL(this, "boolean update(List<Long> ids, ContentValues values)", 
						"\nids: ", Utils.toString(ids),
						"\nvalues: ", values,
						"\nreturn: ", true);
			}
		} catch (Exception e) {
			if (Utils.isDebug()) {
				Utils.log(this, "boolean update(List<Long> ids, ContentValues values), ", e);
			}
		}
		return retValue;
	}

	/**
	 * Passes values straight to SQLiteDatabase.update. The affected-row count is discarded, so
	 * true means only that no exception occurred.
	 */
	@Override
	public boolean update(ContentValues values, String whereClause, String[] whereArgs) {
		boolean retValue = true;
		try {
			SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
			db.update(getTableName(), values, whereClause, whereArgs);
			if (Utils.isDebug()) {
				Utils.log4SQL(this, "boolean update(ContentValues values, String whereClause, String[] whereArgs)", 
						"\nvalues: ", values,
						"\nwhereClause: ", whereClause,
						"\nwhereArgs: " , Utils.toString(whereArgs) ,
						"\nreturn: ", true);
			}
		} catch (Exception e) {
			retValue = false;
			if (Utils.isDebug()) {
				Utils.log(this, "boolean update(ContentValues values, String whereClause, String[] whereArgs), ", e);
			}
		}
		return retValue;
	}
	
	/**
	 * Runs one compiled "UPDATE table SET c1=?, … WHERE whereClause" once per element, without a
	 * transaction. The SET placeholders take indexes 1 to len and whereArgs follow from len + 1,
	 * so whereClause's own ? marks come after the column ones. The clause is the same for every
	 * element, so each execution targets the same rows and the last element's values are the ones
	 * left in them.
	 */
	@Override
	public boolean batchUpdate(List<T> ts, String whereClause, String[] whereArgs) {
		boolean retValue = false;
		try {
			SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
			StringBuilder sql = new StringBuilder();
			sql.append(" UPDATE ").append(getTableName()).append(" SET ");
			String idColumn = getIdColumnName();
			String[] tmpColumns = getTableColumns();
			List<String> list = new ArrayList<String>(Arrays.asList(tmpColumns));
			list.remove(idColumn);
			int len = list.size();
			for (int i = 0; i < len; i++) {
				if (i > 0) {
					sql.append(", ");
				}
				sql.append(list.get(i)).append('=').append('?');
			}
			// A null or empty clause adds no WHERE, so each execution updates every row in the
			// table.
			if (!TextUtils.isEmpty(whereClause)) {
				sql.append(" WHERE ").append(whereClause);
			}
			boolean isNullWhereArgs = whereArgs == null;
			int argsLength = isNullWhereArgs ? 0 : whereArgs.length;

			SQLiteStatement stmt = db.compileStatement(sql.toString());
			StringBuilder b = Utils.newLogBuilder();
			try {
			for (T t : ts) {
				ContentValues values = getContentValues(t);
				if(b != null) {
					b.append(values);
				}
				for (int i = 0; i < len; i++) {
					stmt.bindString(i + 1, values.getAsString(list.get(i)));
				}
				if (argsLength > 0) {
					for (int i = 0; i < argsLength; i++) {
						// With len 2 and whereArgs {"5"}, "5" is bound at index 3.
						stmt.bindString(len + i + 1, whereArgs[i]);
					}
				}
				int count = stmt.executeUpdateDelete();
				if (Utils.isDebug()) {
					Utils.log(this, "boolean batchUpdate(List<T> ts, String whereClause, String[] whereArgs), count: ", count, "values: ", values.toString());
				}
			}
			} finally {
				stmt.close();
			}
			retValue = true;
			if (Utils.isDebug()) {
				Utils.log4SQL(this, "boolean batchUpdate(List<T> ts, String whereClause, String[] whereArgs)",
						"\nts: ", b.toString(),
						"\nwhereClause: ", whereClause,
						"\nwhereArgs: " , Utils.toString(whereArgs) ,
						"\nreturn: ", true);
			}
		} catch (Exception e) {
			if (Utils.isDebug()) {
				Utils.log(this, "boolean batchUpdate(List<T> ts, String whereClause, String[] whereArgs), ", e);
			}
		}
		return retValue;
	}

	/**
	 * SQLiteStatement.bindString rejects null, so a null value goes through bindNull and is stored
	 * as SQL NULL.
	 */
	private static void bindStringOrNull(SQLiteStatement stmt, int index, String value) {
		if (value == null) {
			stmt.bindNull(index);
		} else {
			stmt.bindString(index, value);
		}
	}

	/**
	 * Queries only the id column and collects each row's long value in cursor order. It returns
	 * null, not an empty list, when nothing matches, the cursor is null or closed, or an exception
	 * occurs.
	 */
	@Override
	public List<Long> getIds(String whereClause, String[] whereArgs) {
		List<Long> retValue = null;
		Cursor cursor = null;
		try {
			cursor = mSQLiteOpenHelper.getReadableDatabase().query(getTableName(), 
					new String[] {getIdColumnName()}, 
					whereClause, 
					whereArgs, 
					null,
					null, 
					null);
			if (cursor != null && !cursor.isClosed()) {
				int count = cursor.getCount();
				if (count > 0) {
					retValue = new ArrayList<Long>(count);
					// A new cursor sits before the first row, so the first moveToNext lands on row
					// 0 and the loop visits each row once.
					while (cursor.moveToNext()) {
						retValue.add(cursor.getLong(0));
					}
				}
			}
		} catch (Exception e) {
			if (Utils.isDebug()) {
				Utils.log(this, "List<Long> getIds(String whereClause, String[] whereArgs), ", e);
			}
		} finally {
			Utils.closeSafely(cursor);
		}
		if (Utils.isDebug()) {
			Utils.log4SQL(this, "List<Long> getIds(String whereClause, String[] whereArgs)", 
					"\nwhereClause: ", whereClause,
					"\nwhereArgs: " , Utils.toString(whereArgs) ,
					"\nreturn: ", Utils.toString(retValue));
		}
		return retValue;
	}
}

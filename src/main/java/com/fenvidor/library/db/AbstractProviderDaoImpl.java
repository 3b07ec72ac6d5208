package com.fenvidor.library.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A DAO that reaches its table through the content provider of its authority (see
 * AbstractContentProvider), so that every process shares one database. Writes report success
 * when the provider raised no error, as AbstractSQLiteDaoImpl does.
 */
public abstract class AbstractProviderDaoImpl<T> extends AbstractDefaultDao<T> {

    /**
     * Both fields are set through the package-private setters, which must run before any query or
     * write.
     */
    private ContentResolver mContentResolver;
    private String mProviderAuthority;

    @Override
    void setContentResolver(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    @Override
    void setProviderAuthority(String authority) {
        mProviderAuthority = authority;
    }

    protected Uri getTableUri() {
        return Uri.parse("content://" + mProviderAuthority + "/" + getTableName());
    }

    private ContentValues withoutAutoId(T t) {
        ContentValues values = getContentValues(t);
        // When an entity marks its id as auto-incremented, the id column is dropped so SQLite
        // assigns the id. Otherwise the given id is inserted as it is.
        if (t instanceof IdAutoIncrement && ((IdAutoIncrement) t).isIdAutoIncrement()) {
            values.remove(getIdColumnName());
        }
        return values;
    }

    private String idIn(long[] ids) {
        // Ids {3, 7} with id column id give "id IN ( 3,7 ) ". The numbers are written inline, so
        // no where arguments are needed.
        StringBuilder where = new StringBuilder(getIdColumnName()).append(" IN ( ");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                where.append(',');
            }
            where.append(ids[i]);
        }
        return where.append(" ) ").toString();
    }

    @Override
    public boolean insert(ContentValues values, boolean autoIncrement) {
        try {
            if (autoIncrement) {
                values.remove(getIdColumnName());
            }
            // Success means the provider returned a row uri; AbstractContentProvider returns null
            // when SQLite rejects the row.
            return mContentResolver.insert(getTableUri(), values) != null;
        } catch (Exception e) {
            if (Utils.isDebug()) {
                Utils.log(this, "boolean insert(ContentValues values, boolean autoIncrement), ", e);
            }
            return false;
        }
    }

    @Override
    public boolean insert(T t) {
        // Passes false because withoutAutoId has already removed any auto-incremented id.
        return insert(withoutAutoId(t), false);
    }

    @Override
    public boolean batchInsert(List<T> ts) {
        try {
            ContentValues[] values = new ContentValues[ts.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = withoutAutoId(ts.get(i));
            }
            // True only when the provider reports every row inserted. AbstractContentProvider
            // counts the rows that SQLite accepted.
            return mContentResolver.bulkInsert(getTableUri(), values) == values.length;
        } catch (Exception e) {
            if (Utils.isDebug()) {
                Utils.log(this, "boolean batchInsert(List<T> ts), ", e);
            }
            return false;
        }
    }

    @Override
    public boolean delete(String whereClause, String[] whereArgs) {
        try {
            // The count is only logged, so true is returned even when no row matched.
            int count = mContentResolver.delete(getTableUri(), whereClause, whereArgs);
            if (Utils.isDebug()) {
                Utils.log4SQL(this, "boolean delete(String whereClause, String[] whereArgs)",
                        "\nwhereClause: ", whereClause,
                        "\nwhereArgs: ", Utils.toString(whereArgs),
                        "\ncount: ", count);
            }
            return true;
        } catch (Exception e) {
            if (Utils.isDebug()) {
                Utils.log(this, "boolean delete(String whereClause, String[] whereArgs), ", e);
            }
            return false;
        }
    }

    @Override
    public boolean delete(long[] ids) {
        // A null or empty array returns false without calling the provider.
        return ids != null && ids.length > 0 && delete(idIn(ids), null);
    }

    @Override
    public boolean update(ContentValues values, String whereClause, String[] whereArgs) {
        try {
            // The number of updated rows is ignored, as in delete.
            mContentResolver.update(getTableUri(), values, whereClause, whereArgs);
            return true;
        } catch (Exception e) {
            if (Utils.isDebug()) {
                Utils.log(this, "boolean update(ContentValues values, String whereClause, String[] whereArgs), ", e);
            }
            return false;
        }
    }

    @Override
    public boolean update(T t, String whereClause, String[] whereArgs) {
        return update(getContentValues(t), whereClause, whereArgs);
    }

    @Override
    public boolean update(List<Long> ids, ContentValues values) {
        // Each Long is unboxed, so a null element throws NullPointerException here, outside the
        // try of update.
        long[] array = new long[ids.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ids.get(i);
        }
        return update(values, idIn(array), null);
    }

    @Override
    public boolean batchUpdate(List<ContentValues> values, String column) {
        boolean retValue = true;
        // For each item, the value of column becomes the where argument and is removed from a copy
        // of the values, so the caller's ContentValues stay unchanged.
        for (ContentValues value : new ArrayList<ContentValues>(values)) {
            Assert.isTrue(value.containsKey(column), "can not contains " + column);
            String columnValue = value.getAsString(column);
            value = new ContentValues(value);
            value.remove(column);
            // &= does not short-circuit, so later rows are still updated after a failure, and the
            // result is true only if all of them succeeded.
            retValue &= update(value, Utils.equal(column), new String[]{columnValue});
        }
        return retValue;
    }

    @Override
    public boolean batchUpdate(List<T> ts, String whereClause, String[] whereArgs) {
        boolean retValue = true;
        for (T t : ts) {
            retValue &= update(t, whereClause, whereArgs);
        }
        return retValue;
    }

    @Override
    public boolean batchUpdate(List<T> ts) {
        boolean retValue = true;
        for (T t : ts) {
            // As above, every entity is tried, and one failure makes the whole result false.
            retValue &= update(t);
        }
        return retValue;
    }

    private Cursor query(String[] columns, String whereClause, String[] whereArgs) {
        // A null sort order leaves the row order to the provider.
        return mContentResolver.query(getTableUri(), columns, whereClause, whereArgs, null);
    }

    @Override
    public boolean has(String whereClause, String[] whereArgs) {
        Cursor cursor = null;
        try {
            // COUNT(1) is passed as the projection, so the cursor holds one row with the number of
            // matches.
            cursor = query(new String[]{" COUNT(1) "}, whereClause, whereArgs);
            return cursor != null && cursor.moveToFirst() && cursor.getLong(0) > 0;
        } catch (Exception e) {
            if (Utils.isDebug()) {
                Utils.log(this, "boolean has(String whereClause, String[] whereArgs), ", e);
            }
            return false;
        } finally {
            Utils.closeSafely(cursor);
        }
    }

    @Override
    public T query(String whereClause, String[] whereArgs) {
        Cursor cursor = null;
        try {
            cursor = query(getTableColumns(), whereClause, whereArgs);
            // Only the first row is mapped; the rest are ignored.
            return cursor != null && cursor.moveToFirst() ? query(cursor) : null;
        } catch (Exception e) {
            if (Utils.isDebug()) {
                Utils.log(this, "T query(String whereClause, String[] whereArgs), ", e);
            }
            return null;
        } finally {
            Utils.closeSafely(cursor);
        }
    }

    @Override
    public List<T> queryMany(String whereClause, String[] whereArgs) {
        Cursor cursor = null;
        try {
            cursor = query(getTableColumns(), whereClause, whereArgs);
            return queryMany(cursor);
        } catch (Exception e) {
            if (Utils.isDebug()) {
                Utils.log(this, "List<T> queryMany(String whereClause, String[] whereArgs), ", e);
            }
            return null;
        } finally {
            Utils.closeSafely(cursor);
        }
    }

    @Override
    public List<Long> getIds(String whereClause, String[] whereArgs) {
        Cursor cursor = null;
        try {
            cursor = query(new String[]{getIdColumnName()}, whereClause, whereArgs);
            List<Long> ids = null;
            // When there are no rows, null is returned rather than an empty list.
            while (cursor != null && cursor.moveToNext()) {
                if (ids == null) {
                    ids = new ArrayList<Long>();
                }
                ids.add(cursor.getLong(0));
            }
            return ids;
        } catch (Exception e) {
            if (Utils.isDebug()) {
                Utils.log(this, "List<Long> getIds(String whereClause, String[] whereArgs), ", e);
            }
            return null;
        } finally {
            Utils.closeSafely(cursor);
        }
    }
}

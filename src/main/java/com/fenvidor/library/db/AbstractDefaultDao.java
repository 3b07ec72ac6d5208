/*
 * Implements the id-based DAO operations for tables keyed by one long id column. It turns each id
 * into the clause "<id column> = ? " with the id as its single argument and hands it to the
 * clause-based methods of AbstractDao. Subclasses supply the table name, the columns and the
 * mapping between rows, objects and ContentValues. insertOrUpdate reads the id back out of those
 * ContentValues to choose between insert and update.
 */
package com.fenvidor.library.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * db dao 的抽象实现。
 * 部分函数需要id列作为主键，只能单个主键，不能多个。
 * 多个主键的话，可以扩展此类，实现特定的接口。
 * id使用long类型。
 * </p>
 */
abstract public class AbstractDefaultDao<T> extends AbstractDao<T> {

    /**
     * Built during field initialization, before the subclass's own fields are set, so
     * getIdColumnName must not depend on them.
     */
    private final String ID_WHERE_CLAUSE = getIdColumnName() + " = ? ";

    protected String idWhereClause() {
        return ID_WHERE_CLAUSE;
    }

    protected String[] idWhereArgs(long id) {
        // E.g. id 42 gives {"42"}, which binds to the single ? of the id clause.
        String[] whereArgs = {String.valueOf(id)};
        return whereArgs;
    }

    public void createTable(SQLiteDatabase db) {
        if (Utils.isDebug()) {
            Utils.log(this, "create table ", getTableName(), " before");
        }
        db.execSQL(Utils.buildCreateTableSql(getTableName(), getColumns()));
        if (Utils.isDebug()) {
            Utils.log(this, "create table ", getTableName(), " done.");
        }
    }

    @Override
    public boolean has(long id) {
        return has(idWhereClause(), idWhereArgs(id));
    }

    /**
     * 把cursor的内容，填充进易于操作的List里面。
     *
     * @return 如果cursor不存在或者关闭了，则返回null。
     */
    protected List<T> queryMany(Cursor cursor) {
        List<T> infos = null;
        if (cursor != null && !cursor.isClosed()) {
            infos = new ArrayList<T>();
            // Reads from the cursor's current position onward and does not close the cursor; rows
            // that map to null are skipped.
            while (cursor.moveToNext()) {
                T info = query(cursor);
                if (info != null) {
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    /**
     * 从SQLite DB 中读取id对应的信息
     */
    @Override
    public T query(long id) {
        return query(idWhereClause(), idWhereArgs(id));
    }

    /**
     * 获取所有信息列表
     */
    @Override
    public List<T> queryAll() {
        return queryMany(null, null);
    }

    /**
     * 修改id对应的信息内容
     *
     * @param info 包含原有的info id和新的属性。
     */
    @Override
    public boolean update(T info) {
        ContentValues values = getContentValues(info);
        // getAsLong returns null when the id column is missing, and unboxing it into long then
        // throws NullPointerException, so info must carry its id.
        final long id = values.getAsLong(getIdColumnName());
        return update(info, idWhereClause(), idWhereArgs(id));
    }

    /**
     * 通过id删除对应的信息
     */
    @Override
    public boolean delete(long id) {
        return delete(idWhereClause(), idWhereArgs(id));
    }

    /**
     * 按id插入或更新记录：没有id时插入（id不自增时失败），id已存在时更新，否则插入。
     *
     * @param info 会插入或更新的info内容。
     */
    @Override
    public boolean insertOrUpdate(T info) {
        boolean insertOrUpdate = false;

        ContentValues values = getContentValues(info);
        // The id comes from the mapped ContentValues, so getContentValues must put the id column
        // for the update path to be taken.
        Long _id = values.getAsLong(getIdColumnName());
        // Without an id, an IdAutoIncrement record is inserted only if it reports auto-increment,
        // otherwise false is returned; other types are inserted directly.
        if (_id == null) {
            // 按照理解对于记录保存前，是没有_id值的。
            // 但是针对拥有主键的记录，则一定需要用户自己指定。
            if (info instanceof IdAutoIncrement) {
                if (((IdAutoIncrement) info).isIdAutoIncrement()) {
                    //该id值是由数据库自动增长的。
                    insertOrUpdate = insert(info);
                } else {
                    if (Utils.isDebug()) {
                        Utils.log(this, "insertOrUpdate, the id can not be null when the id value is no auto increment.");
                    }
                }
            } else {
                insertOrUpdate = insert(info);
            }
        } else {
            // 如果已经有指定的id了。
            if (has(_id)) {
                // 如果信息已经存在，则先更新对应的信息。
                insertOrUpdate = update(info);
            } else {
                // 如果信息是新的，则直接插入即可。
                insertOrUpdate = insert(info);
            }
        }

        return insertOrUpdate;
    }

    @Override
    public boolean insertOrUpdate(T info, String whereClause, String[] whereArgs) {
        // Same check-then-write on any clause: update when has finds a match, otherwise insert.
        return has(whereClause, whereArgs) ? update(info, whereClause, whereArgs) : insert(info);
    }

    /**
     * @return id列的名字，该列的值按Long类型读取。
     */
    public abstract String getIdColumnName();

    public abstract String getTableName();

    public abstract Column[] getColumns();

    public abstract ContentValues getContentValues(T t);

    /**
     * Maps the row at the cursor's current position; returning null makes queryMany skip that row.
     */
    public abstract T query(Cursor cursor);

    public abstract String[] getTableColumns();
}

/*
 * Generic base type accepted by SimpleSQLiteDBManager's chainable addDao.
 */
package com.fenvidor.library.db;

public abstract class SimpleSQLiteDaoImpl<T> extends AbstractSQLiteDaoImpl<T> {
}

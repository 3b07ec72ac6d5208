/*
 * A single-method receiver for a result of type T, used by DaoAsync.
 */
package com.fenvidor.library.db;

public interface DaoCallback<T> {
	public void onCallback(T obj);
}

/*
 * Adds onProcess, which produces a T, to the result-receiving DaoCallback.
 */
package com.fenvidor.library.db;

public interface DaoProcessCallback<T> extends DaoCallback<T> {
	public T onProcess();
}

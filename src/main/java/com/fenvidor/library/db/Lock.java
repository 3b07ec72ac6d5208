/*
 * The constant is the Lock class object itself, one shared monitor object.
 */
package com.fenvidor.library.db;

public interface Lock {
	public static final Object GLOBAL_LOCK = Lock.class;
}

/*
 * Lets a type report, as a boolean, whether its id auto-increments.
 */
package com.fenvidor.library.db;

public interface IdAutoIncrement {
	public boolean isIdAutoIncrement();
}

package com.fenvidor.library.db;

/**
 * Sets a callback type apart from a plain DaoCallback.
 */
public interface UIDaoCallback<T> extends DaoCallback<T> {
    // Marker interface; declares no members of its own
}

/*
 * Callback fired after a history entry is stored for a comic.
 */
package com.fenvidor.comic.listener;

public interface InsertHistoryListener {
    void onHistoryInserted(long comicId);
}

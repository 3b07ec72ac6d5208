/*
 * Reads and stores an integer count kept under a string key.
 */
package com.fenvidor.comic.ui.listener;

public interface ICounter {
    int getCount(String key);
    void setCount(String key, int count);
}

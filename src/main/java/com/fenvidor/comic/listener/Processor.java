/*
 * Generic holder contract that sets and gets one item of type T.
 */
package com.fenvidor.comic.listener;

public interface Processor<T> {
    void setItem(T result);

    T getItem();
}

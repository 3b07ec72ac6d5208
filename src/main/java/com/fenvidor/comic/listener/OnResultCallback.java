/*
 * Generic callback that receives one result of type T.
 */
package com.fenvidor.comic.listener;

public interface OnResultCallback<T> {
    void onResult(T result);
}

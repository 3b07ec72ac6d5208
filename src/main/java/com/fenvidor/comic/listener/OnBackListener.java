/*
 * Hook invoked on a back press; it returns a boolean to its caller.
 */
package com.fenvidor.comic.listener;

public interface OnBackListener {
    boolean onBackPressed();
}

/*
 * Holds a static re-login flag that clearReLoginFlag resets to false.
 */
package com.fenvidor.comic.compat;

public class ReLoginCompat {

    private static boolean reLoginPending = false;

    public static void clearReLoginFlag() {
        reLoginPending = false;
    }
}

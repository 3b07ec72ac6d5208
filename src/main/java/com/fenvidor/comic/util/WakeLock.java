/*
 * Holds one shared PowerManager wake lock in a static field. acquireWakeLock creates it lazily and
 * acquires it with a 6000 ms timeout unless it is already held. releaseWakeLock releases it and
 * clears the field, so the next acquire creates a new lock. Both methods synchronize on the class
 * and lock wakeLockMutex around the changes.
 */
package com.fenvidor.comic.util;

import android.content.Context;
import android.os.PowerManager;

public class WakeLock {
    private static PowerManager.WakeLock wakeLock = null;
    private static final Object wakeLockMutex = new Object();

    public static synchronized void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            synchronized (wakeLockMutex) {
                wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(1, "KKMH_PARTIAL_WAKE_LOCK");
            }
        }
        if (!wakeLock.isHeld()) {
            // Once the timeout ends the lock is no longer held, so a later call acquires it again,
            // and release skips it while keeping the instance.
            wakeLock.acquire(6000);
        }
    }

    public static synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            synchronized (wakeLockMutex) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }
}

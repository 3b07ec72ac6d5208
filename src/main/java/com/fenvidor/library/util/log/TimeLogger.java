/*
 * Pairs begin and end calls by tag through one shared map of start times, guarded by the class
 * lock.
 */
package com.fenvidor.library.util.log;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** Measures named spans: begin(tag) starts one, end(tag) logs the milliseconds since its begin. */
public final class TimeLogger {

    private static final Map<String, Long> STARTS = new HashMap<String, Long>();

    private TimeLogger() {
    }

    public static synchronized void begin(String tag) {
        STARTS.put(tag, SystemClock.elapsedRealtime());
    }

    public static synchronized void end(String tag) {
        // Removing the start makes a second end, or one without a begin, log nothing; a repeated
        // begin restarts the span.
        Long start = STARTS.remove(tag);
        if (start != null) {
            Log.info("TimeLogger", tag, " took ", SystemClock.elapsedRealtime() - start, " ms");
        }
    }
}

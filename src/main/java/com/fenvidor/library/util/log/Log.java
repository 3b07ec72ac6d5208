/*
 * Static logger over android.util.Log with one volatile on/off switch shared by all threads. Each
 * method picks a priority and passes its parts to write, which drops anything below WARN while the
 * switch is off and joins the rest into one line.
 */
package com.fenvidor.library.util.log;

/**
 * The app's logging switch and logger over android.util.Log. Debug, info and verbose lines are
 * written only while the switch is on (setDebug); warnings and errors always. A line is the
 * joined parts: debug(tag, "count: ", count) writes "count: 3".
 */
public final class Log {

    /**
     * Volatile, so a setDebug call on one thread is seen by logging on any other.
     */
    private static volatile boolean debug;

    private Log() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /**
     * isDebug, isEnabled, isDebugEnabled, isLoggable and isOpen all return this same switch.
     */
    public static boolean isDebug() {
        return debug;
    }

    public static boolean isEnabled() {
        return debug;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static boolean isLoggable() {
        return debug;
    }

    public static boolean isOpen() {
        return debug;
    }

    public static void v(String tag, Object... parts) {
        write(android.util.Log.VERBOSE, tag, parts);
    }

    /**
     * d, debug, print, printArgs, printJoined, printParts, log and message all write at DEBUG, so
     * they are silent while the switch is off.
     */
    public static void d(String tag, Object... parts) {
        write(android.util.Log.DEBUG, tag, parts);
    }

    public static void debug(String tag, Object... parts) {
        write(android.util.Log.DEBUG, tag, parts);
    }

    public static void print(String tag, Object... parts) {
        write(android.util.Log.DEBUG, tag, parts);
    }

    public static void printArgs(String tag, Object... parts) {
        write(android.util.Log.DEBUG, tag, parts);
    }

    public static void printJoined(String tag, Object... parts) {
        write(android.util.Log.DEBUG, tag, parts);
    }

    public static void printParts(String tag, Object... parts) {
        write(android.util.Log.DEBUG, tag, parts);
    }

    public static void log(String tag, Object... parts) {
        write(android.util.Log.DEBUG, tag, parts);
    }

    public static void message(String tag, Object... parts) {
        write(android.util.Log.DEBUG, tag, parts);
    }

    /**
     * i and info write at INFO, which the switch also silences.
     */
    public static void i(String tag, Object... parts) {
        write(android.util.Log.INFO, tag, parts);
    }

    public static void info(String tag, Object... parts) {
        write(android.util.Log.INFO, tag, parts);
    }

    /**
     * w, e and error are at or above WARN and are written even with the switch off.
     */
    public static void w(String tag, Object... parts) {
        write(android.util.Log.WARN, tag, parts);
    }

    public static void e(String tag, Object... parts) {
        write(android.util.Log.ERROR, tag, parts);
    }

    public static void error(String tag, Object... parts) {
        write(android.util.Log.ERROR, tag, parts);
    }

    private static void write(int priority, String tag, Object[] parts) {
        // VERBOSE, DEBUG and INFO rank below WARN in android.util.Log, so only those are filtered
        // out.
        if (priority < android.util.Log.WARN && !debug) {
            return;
        }
        StringBuilder line = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                // Each part goes through append(Object), so a null part writes "null", and a null
                // parts array gives an empty line.
                line.append(part);
            }
        }
        android.util.Log.println(priority, tag, line.toString());
    }
}

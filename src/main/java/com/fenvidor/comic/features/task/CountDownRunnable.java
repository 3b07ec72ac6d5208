/*
 * Abstract Runnable for countdown tasks; it keeps a duration in milliseconds and a remaining count
 * that callers can read and reset, while subclasses supply run.
 */
package com.fenvidor.comic.features.task;

public abstract class CountDownRunnable implements Runnable {
    private long durationMillis;
    private int remaining;

    public CountDownRunnable(long durationMillis, int remaining) {
        this.durationMillis = durationMillis;
        this.remaining = remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public int getRemaining() {
        return remaining;
    }
}

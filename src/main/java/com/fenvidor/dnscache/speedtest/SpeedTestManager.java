package com.fenvidor.dnscache.speedtest;

/** Settings of the IP speed tests. */
public class SpeedTestManager {

    /** The slowest round trip (ms) that still counts as usable. */
    public static int minRtt = 200;

    /** Milliseconds between speed test rounds. */
    public static int speedInterval = 60000;
}

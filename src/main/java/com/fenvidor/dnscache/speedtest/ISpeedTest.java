package com.fenvidor.dnscache.speedtest;

/** Measures how fast an IP answers. */
public interface ISpeedTest {

    /** The round trip in milliseconds, -1 when the IP does not answer. */
    int speedTest(String ip);
}

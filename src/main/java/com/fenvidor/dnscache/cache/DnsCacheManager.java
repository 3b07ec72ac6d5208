package com.fenvidor.dnscache.cache;

/** Settings of the cached domain records. */
public class DnsCacheManager {

    /** Seconds that a record's IPs stay usable after their TTL ran out. */
    public static int ipOverdueDelay = 20;
}

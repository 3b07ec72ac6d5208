package com.fenvidor.dnscache;

/** Switches of the HTTP-DNS cache that the remote config sets. */
public class DNSCache {

    /** Milliseconds between the cache's refresh rounds. */
    public static int timerInterval = 60000;

    public static boolean httpDnsEnabled = false;
}

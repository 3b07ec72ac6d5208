package com.fenvidor.dnscache.log;

/** Settings of the HTTP-DNS log upload: interval and sampling. */
public class HttpDnsLogManager {

    public static int logInterval = 3600000;

    public static int sampleRate = 0;

    public static int samplePercent = 0;
}

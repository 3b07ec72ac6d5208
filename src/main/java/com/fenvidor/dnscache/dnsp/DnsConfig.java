package com.fenvidor.dnscache.dnsp;

/** Which DNS providers the cache may ask, and their addresses. */
public class DnsConfig {

    public static boolean dnspodEnabled = false;

    public static boolean udpdnsEnabled = false;

    public static String dnspodServerApi = "";

    public static String udpdnsServerApi = "";
}

package com.fenvidor.dnscache.model;

/** A domain lookup: the domain, the network it ran on and the IPs a provider answered. */
public class HttpDnsPack {

    public String domain;

    /** ConnectivityManager's type of the network, -1 for none. */
    public int networkType;

    public IPProvider provider;

    /** The IPs that one DNS provider answered. */
    public static class IPProvider {

        public String[] ips;
    }
}

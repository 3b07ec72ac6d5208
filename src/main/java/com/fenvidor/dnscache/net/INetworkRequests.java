package com.fenvidor.dnscache.net;

/** HTTP GETs that answer the body text, or null when the request fails. */
public interface INetworkRequests {

    String get(String url);

    /** GET of url sent with a Host header of host (url may name an IP of that host). */
    String request(String url, String host);
}

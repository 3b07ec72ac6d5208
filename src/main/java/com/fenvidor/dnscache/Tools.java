package com.fenvidor.dnscache;

import com.fenvidor.library.util.log.Log;

import java.net.MalformedURLException;
import java.net.URL;

/** Logging and URL helpers of the DNS cache. */
public final class Tools {

    private static final String TAG = "DNSCache";

    private Tools() {
    }

    public static void log(String message) {
        Log.debug(TAG, message);
    }

    /** The host of url, or null when url is no URL. */
    public static String getHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** url with its first occurrence of host replaced by ip. */
    public static String replaceHost(String url, String host, String ip) {
        int index = url.indexOf(host);
        if (index < 0) {
            return url;
        }
        return url.substring(0, index) + ip + url.substring(index + host.length());
    }
}

/*
 * Runs HTTP GETs through one shared OkHttpClient. It answers the body text of a 2xx response and
 * null for a URL OkHttp rejects, a non-2xx status or an I/O failure. request adds a Host header,
 * so the URL may name an IP while the server still sees the domain.
 */
package com.fenvidor.dnscache.net;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** INetworkRequests over OkHttp: the body of a successful answer, else null. */
public class OkHttpNetworkRequests implements INetworkRequests {

    /**
     * A single client for all instances shares OkHttp's connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public String get(String url) {
        return getWithHeaders(url, null);
    }

    @Override
    public String request(String url, String host) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Host", host);
        return getWithHeaders(url, headers);
    }

    /** The body of a successful GET of url, null when url is no URL or the request fails. */
    public String getWithHeaders(String url, HashMap<String, String> headers) {
        Request.Builder builder;
        try {
            // Request.Builder.url throws IllegalArgumentException for text that is not an http or
            // https URL.
            builder = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header replaces any earlier value under the same name.
                builder.header(header.getKey(), header.getValue());
            }
        }
        Response response = null;
        try {
            response = CLIENT.newCall(builder.build()).execute();
            // isSuccessful means a status of 200 to 299. string() reads the whole body into
            // memory.
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        } finally {
            // Closing the response in finally releases its connection on every path, including
            // non-2xx answers.
            if (response != null) {
                response.close();
            }
        }
    }
}

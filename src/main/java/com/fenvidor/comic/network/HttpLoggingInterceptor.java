/*
 * OkHttp interceptor that times each call in nanoseconds and reports the URL, elapsed milliseconds
 * and status code to the Profiler given at construction, whatever the level. Only after
 * setLevel(BODY) does it also log the request line, headers and body before proceeding, and the
 * response status, timing, headers and body afterwards.
 */
package com.fenvidor.comic.network;

import com.fenvidor.library.util.log.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Times every call for the profiler and, at level BODY, logs each request and response with
 * headers and bodies.
 */
public class HttpLoggingInterceptor implements Interceptor {

    private static final String TAG = "HttpLoggingInterceptor";
    /**
     * Caps the peeked response body at 65,536 bytes; peekBody copies at most this much and leaves
     * the original body unread for the caller.
     */
    private static final long MAX_LOGGED_BODY = 64 * 1024;

    public enum Level {
        NONE,
        BODY
    }

    public interface Profiler {
        /**
         * code is the HTTP status, or -1 when the call failed without a response.
         */
        void afterCall(String url, long timeMS, int code);
    }

    private final Profiler profiler;
    /**
     * NONE by default, so a new interceptor only profiles.
     */
    private Level level = Level.NONE;

    public HttpLoggingInterceptor(Profiler profiler) {
        this.profiler = profiler;
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        // Read once into a local, so the logging before and after the call follows the same
        // setting.
        boolean logBody = level == Level.BODY;
        if (logBody) {
            Log.debug(TAG, "--> " + request.method() + " " + url + "\n" + request.headers()
                    + describeBody(request));
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            if (logBody) {
                Log.debug(TAG, "<-- HTTP FAILED: " + e);
            }
            // Reports -1 as the code, then rethrows so the caller still sees the failure.
            profiler.afterCall(url, (System.nanoTime() - start) / 1000000L, -1);
            throw e;
        }
        // Integer division truncates, so 2,999,999 ns becomes 2 ms.
        long tookMs = (System.nanoTime() - start) / 1000000L;
        if (logBody) {
            Log.debug(TAG, "<-- " + response.code() + " " + url + " (" + tookMs + "ms)\n"
                    + response.headers() + response.peekBody(MAX_LOGGED_BODY).string());
        }
        profiler.afterCall(url, tookMs, response.code());
        return response;
    }

    private static String describeBody(Request request) throws IOException {
        if (request.body() == null) {
            return "";
        }
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }
}

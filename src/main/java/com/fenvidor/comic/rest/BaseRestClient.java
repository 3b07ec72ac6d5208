/*
 * Builds the Retrofit instances that the service clients use, each with its own OkHttpClient and a
 * Gson that unwraps the server's response envelope. Requests pass through the header interceptor
 * first, then the cookie interceptor, then logging, so the logged request already carries the
 * added headers. On the way back, the Gson factory copies the envelope's code and message into
 * internalCode and internalMessage and, on success, parses the inner data object as the result.
 * Subclasses call createRetrofit with a base URL and create their service interface from it.
 */
package com.fenvidor.comic.rest;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.account.manager.CookieMgr;
import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.manager.ImageQualityManager;
import com.fenvidor.comic.network.HeaderUtils;
import com.fenvidor.comic.network.HttpLoggingInterceptor;
import com.fenvidor.comic.util.GsonUtils;
import com.fenvidor.comic.util.RetrofitErrorUtil;
import com.fenvidor.library.util.log.Log;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseRestClient {

    /**
     * Each call builds a fresh OkHttpClient and Gson, so separate calls share no connection pool.
     * Relative paths in the service interface resolve against url, which Retrofit requires to end
     * in a slash.
     */
    protected Retrofit createRetrofit(String url) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(createHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .build();
        return retrofit;
    }


    /**
     * Every type Gson resolves, nested fields included, passes through ItemTypeAdapterFactory; the
     * GsonUtils strategies decide which fields are skipped in each direction.
     */
    private Gson createGson() {
        return new GsonBuilder().registerTypeAdapterFactory(new ItemTypeAdapterFactory())
                .addSerializationExclusionStrategy(new GsonUtils.SerializationExclusion())
                .addDeserializationExclusionStrategy(new GsonUtils.DeserializationExclusion()).create();
    }

    private OkHttpClient createHttpClient() {
        // The connect and read timeouts are 15000 and 20000 milliseconds.
        final OkHttpClient.Builder okHttpClientbuilder = new OkHttpClient.Builder()
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS);

        // Application interceptors run in the order added; bodies are logged only in debug builds,
        // otherwise the level is NONE.
        okHttpClientbuilder.addInterceptor(new KKRequestInterceptor())
                .addInterceptor(new CookieInterceptor())
                .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Profiler() {
                    @Override
                    public void afterCall(String url, long timeMS, int errorType) {
                        Log.info(getClass().getSimpleName(), "Restrofit: afterCall " + timeMS + " errorType : " + errorType);
                    }
                })
                        .setLevel(Log.isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE));

        return okHttpClientbuilder.build();
    }

    private class ItemTypeAdapterFactory implements TypeAdapterFactory {

        /**
         * Wraps the default adapter for the type: writing is unchanged, while reading loads the
         * whole value as a JsonElement tree, rewrites it, then hands the tree to the delegate.
         * nullSafe makes a JSON null read as null without reaching read.
         */
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {

            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            final TypeAdapter elementAdapter = gson.getAdapter(JsonElement.class);

            return new TypeAdapter<T>() {
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                // Copies "code"/"message" into internal fields and, on success, reads the "data" object instead
                public T read(JsonReader in) throws IOException {
                    JsonElement tree = (JsonElement) elementAdapter.read(in);
                    JsonObject object = null;
                    JsonObject addition = null;

                    if (tree.isJsonObject()) {
                        object = tree.getAsJsonObject();

                        // Example: {"code": c, "message": "ok", "data": {"id": 1}}, with c equal
                        // to ERROR_NONE's code, makes the delegate parse {"id": 1, "internalCode":
                        // c, "internalMessage": "ok"}; with any other c it parses the outer object
                        // with the same two fields added. A non-numeric code is neither copied nor
                        // used for unwrapping.
                        if (object.has("code")) {
                            if (object.get("code").isJsonPrimitive() && object.get("code").getAsJsonPrimitive().isNumber()) {
                                // Unwrapping needs all three: the success code, a data key, and
                                // data being an object; a data array or primitive leaves the outer
                                // object as the result.
                                if(object.get("code").getAsInt() == RetrofitErrorUtil.IERROR_TYPE.ERROR_NONE.code
                                        && object.has("data")
                                        && object.get("data").isJsonObject()){
                                    addition = object.getAsJsonObject("data");
                                    addition.add("internalCode", object.get("code"));
                                }

                                object.add("internalCode", object.get("code"));
                            }
                            if (object.has("message") && object.get("message").isJsonPrimitive() && object.get("message").getAsJsonPrimitive().isString()) {
                                object.add("internalMessage", object.get("message"));
                                if (addition != null) {
                                    addition.add("internalMessage", object.get("message"));
                                }
                            }

                        }
                    }

                    // Non-object trees, such as arrays or strings, reach the delegate unchanged.
                    if (addition != null) {
                        tree = addition;
                    } else if (object != null) {
                        tree = object;
                    }

                    return (T) delegate.fromJsonTree(tree);
                }
            }.nullSafe();
        }
    }

    private class KKRequestInterceptor implements Interceptor {
        KKRequestInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request;
            Request originRequest = chain.request();
            Request.Builder requestBuilder;
            requestBuilder = originRequest.newBuilder();
            Client.ensureDeviceId();
            // Read from the original request so a caller-supplied App-Info is kept and the default
            // is added only when none was given.
            String serverChecks = originRequest.header("App-Info");
            if (!TextUtils.isEmpty(CookieMgr.getInstance().getStoredCookies())) {
                // header() replaces any Cookie the caller set with the stored cookies built for
                // this request's host; with no stored cookies the caller's header, if any, is left
                // alone.
                requestBuilder.header("Cookie", CookieMgr.getInstance().buildDomainCookie(originRequest.url().url().getHost()));
            }

            // Each device header is sent only when its value is non-empty, so a missing value
            // omits the header instead of sending a blank one.
            if (!TextUtils.isEmpty(Client.identity)) {
                requestBuilder.header("X-Device", Client.identity);

            }

            if (!TextUtils.isEmpty(Client.userAgent)) {
                requestBuilder.header("User-Agent", Client.userAgent);
            }

            if (!TextUtils.isEmpty(Client.deviceIdHash)) {
                requestBuilder.header("Muid", Client.deviceIdHash);
            }

            if (XMApp.getInstance() != null) {
                requestBuilder.header("Package-Id", XMApp.getInstance().getPackageName());
            }

            // Always sent, as Yes or No, following the current low-quality image setting.
            requestBuilder.header("Lower-Flow",
                    ImageQualityManager.getInstance().isLowQualityEnabled() ? "Yes" : "No");
            if (TextUtils.isEmpty(serverChecks)) {
                requestBuilder.addHeader("App-Info", HeaderUtils.buildDeviceInfo());
            }
            request = requestBuilder.build();
            Response response = chain.proceed(request);
            return response;
        }
    }

    /**
     * A null string is sent as an empty body.
     */
    public RequestBody createTextBody(String plainString) {
        return RequestBody.create(MediaType.parse("text/plain"), plainString == null ? "" : plainString);
    }

    /**
     * Same as createTextBody, but labelled as UTF-8 JSON.
     */
    public RequestBody createJsonBody(String plainString) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), plainString == null ? "" : plainString);
    }
}

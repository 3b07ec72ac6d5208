/*
 * Holds the base URLs of the app's backends in static fields filled by init, which picks staging
 * or production hosts from NetworkUtils.isStaging and then lets the comic.server system property
 * point every host, and uploads, at one server. init must run before any host field is read, as
 * AppConfig.init does; until then the fields are null and uploadHost stays null.
 * uploadConfiguration and buildUrl read what init leaves behind.
 */
package com.fenvidor.comic;

import com.fenvidor.comic.util.NetworkUtils;
import com.fenvidor.comic.util.UIUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

import java.net.URI;

public final class HostConfigs {
    public static String comicHost;
    public static String accountHost;
    public static String payHost;
    public static String searchHost;
    public static String taskHost;
    public static String dataHost;
    public static String h5Host; // 主域名 (h5)
    public static final String appUrlPath = UIUtils.getString(R.string.app_url_path); // 当前app的标识
    /** System property naming one base URL ("http://127.0.0.1:PORT/") for every host and the upload host. */
    public static final String SERVER_PROPERTY = "comic.server";
    private static String uploadHost; // host:port of that URL; null: the upload SDK picks its own hosts

    /**
     * 设置域名host
     */
    public static void init() {
        if (NetworkUtils.isStaging) {
            comicHost = "http://api.staging-host.example/";
            payHost = "http://api.staging-host.example/";
            searchHost = "http://search.staging-host.example/";
            accountHost = "http://api.staging-host.example/";
            taskHost = "http://api.staging-host.example/";
            dataHost = "http://api.staging-host.example/";
            h5Host = "http://h5.staging-host.example/";
        } else {
            comicHost = "https://api.app-host.example/";
            payHost = "https://pay.app-host.example/";
            searchHost = "https://search.app-host.example/";
            accountHost = "https://account.app-host.example/";
            taskHost = "https://task.app-host.example/";
            dataHost = "https://data.app-host.example/";
            h5Host = "https://h5.app-host.example/";
        }
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            server = server.endsWith("/") ? server : server + "/";
            comicHost = accountHost = payHost = searchHost = taskHost = dataHost = h5Host = server;
            uploadHost = URI.create(server).getAuthority();
        }
    }

    /** Upload settings: the server of SERVER_PROPERTY over plain HTTP when it is set. */
    public static Configuration uploadConfiguration(boolean useHttps) {
        if (uploadHost == null) {
            // No override: the SDK chooses its own hosts, with HTTPS as the caller asks.
            return new Configuration.Builder().useHttps(useHttps).build();
        }
        com.qiniu.android.collect.Config.isUpload = false; // no upload statistics to the SDK's own host
        // useHttps is ignored on this path, and the single fixed host receives every upload.
        return new Configuration.Builder().zone(new FixedZone(new String[]{uploadHost})).build();
    }

    /**
     * Appends this app's path and a slash: for path p, buildUrl(h5Host) gives h5Host + p + "/".
     * The url is appended as given, so it must already end with a slash.
     */
    public static final String buildUrl(String url) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url).append(appUrlPath).append('/');
        return urlBuilder.toString();
    }
}

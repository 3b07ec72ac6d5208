/*
 * Runs a network diagnosis as a chain of handler messages on one background HandlerThread and
 * writes the report to network_test.log under the app path. startTest queues 1001, and each step
 * queues the next: header (1001), domain list (1002), per-domain DNS, HTTP, TCP and ping tests
 * (1003), then footer and file write (1004), which sends 2000 on success or 2001 on failure. Every
 * step appends to one shared StringBuilder, and the DNS step fills a map of resolved IPs that the
 * HTTP, TCP and ping steps read, so resolution must come first for each domain. The outcome
 * reaches the listener through ThreadUtils.runOnUiThread, after which state is cleared and the
 * thread quit for any code but 2005. A 2001 message queued for two minutes after start ends the
 * run if it is reached before the footer.
 */
package com.fenvidor.comic.crash;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.manager.ImageQualityManager;
import com.fenvidor.comic.thread.ThreadUtils;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.NetworkUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.util.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single shared instance; one run at a time, and the handler thread exists only from startTest
 * until resetState.
 */
public class NetworkTestLogCreater {
    /**
     * True from a successful startTest until the result is delivered and state is reset; a second
     * startTest meanwhile is answered with code 2005.
     */
    private boolean running;
    private TaskHandler taskHandler;
    private HandlerThread handlerThread;
    /**
     * Set in prepareState; the header prints it and the footer subtracts it to get the total
     * seconds.
     */
    private long startTime;
    /**
     * Read on the UI thread in notifyResult, so it must stay set until the final result is posted.
     */
    private LogCreateListener listener;
    private static NetworkTestLogCreater sInstance;
    private static final String TAG = NetworkTestLogCreater.class.getSimpleName();
    private final String[] defaultDomains;//测试网址
    private final String[] httpsDomains;//默认使用https的
    /**
     * Filled by resolveDomains and consumed from the front by diagnoseDomains, so it is empty once
     * the footer runs.
     */
    private final List<URL> domainUrls;//测试域名集合
    private final SimpleDateFormat dateFormat;//时间显示格式
    /**
     * Also the threshold at or above which a TCP attempt is reported as timeout instead of a time.
     */
    private final int timeoutMs;//链接等待时间1000ms
    private final int pingTimeoutSec;//ping等待时间10s
    /**
     * Also the divisor for the TCP average, whatever the number of successful attempts.
     */
    private final int tcpAttemptCount;//重连次数
    /**
     * A ping that yields fewer output lines than this gets a timeout note after its output.
     */
    private final int minPingReplies;//ping包数
    private final String logFilePath;
    /**
     * Shared report buffer, replaced on every prepareState; all log helpers append here and
     * saveLogFile writes it out.
     */
    private StringBuilder logBuilder;
    private OkHttpClient httpClient;
    /**
     * Domain to IP strings, written only when DNS succeeds; HTTP for http domains, TCP and ping
     * steps read it, and a missing entry makes them log an empty-IP-list error.
     */
    private Map<URL, List<String>> resolvedIps;

    private NetworkTestLogCreater() {
        timeoutMs = 1000;
        pingTimeoutSec = 10;
        tcpAttemptCount = 4;
        minPingReplies = 5;
        logFilePath = FileUtils.appPath + "/network_test.log";
        defaultDomains = new String[]{
                "http://f2.comic.example",
                "http://api.manga.example",
                "https://api.comic.example",
                "https://pay.comic.example",
                "http://p1.comic.example",
                "https://www.baidu.com",
        };
        httpsDomains = new String[]{
                "api.comic.example",
                "pay.comic.example",
        };
        httpClient = new OkHttpClient();
        domainUrls = Collections.synchronizedList(new ArrayList<URL>());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        resolvedIps = Collections.synchronizedMap(new HashMap<URL, List<String>>());
        running = false;
    }

    /**
     * Creates the instance on first call; startTest may set sInstance to null so the next call
     * builds a fresh one.
     */
    public static synchronized NetworkTestLogCreater getInstance() {
        if (sInstance == null) {
            synchronized (LogUploadManager.class) {
                if (sInstance == null) {
                    sInstance = new NetworkTestLogCreater();
                }
            }
        }
        return sInstance;
    }

    public boolean startTest(LogCreateListener listener) {
        // 仍在运行但线程已失效时，重建实例
        if ((taskHandler == null || handlerThread == null) && running) {
            // The fresh instance has no threads and running false, so the recursive call goes
            // through the normal start path.
            sInstance = null;
            return getInstance().startTest(listener);
        }
        // Threads are created before any early return so that sendWhat below has a handler to post
        // to.
        ensureThreads();
        if (listener == null) {
            return false;
        }
        if (running) {
            // Only the new caller is told 2005; the current run's listener and state are left
            // alone.
            notifyAlreadyRunning(listener);
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable()) {//无网络
            // Queues the failure message and returns without marking the run as started.
            sendWhat(2001);
            return false;
        }

        // Time limit: if this 2001 is handled before 2000, the run ends as a failure; quitting the
        // thread in resetState drops it when the run finishes first.
        taskHandler.sendEmptyMessageDelayed(2001, 120000);
        running = true;
        // Removes the previous report so a failing run never leaves an old file behind.
        FileUtils.deleteFile(logFilePath);
        // prepareState sets listener to null, so the listener must be stored after it, not before.
        prepareState();
        this.listener = listener;
        sendWhat(1001);
        return true;
    }

    /**
     * Called on the UI thread after the listener is notified; the listener is cleared and the
     * looper quit, which also discards still-queued messages.
     */
    private void resetState() {
        running = false;
        prepareState();
        stopThreads();
    }

    private void prepareState() {
        startTime = System.currentTimeMillis();
        listener = null;
        logBuilder = new StringBuilder(256);
        Utility.clear(domainUrls);
        Utility.clear(resolvedIps);
    }

    /**
     * getLooper waits until the new thread's looper is ready, so the handler can be built right
     * after start.
     */
    private void ensureThreads() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("NetworkLogCreaterThread");
            handlerThread.start();
        }
        if (taskHandler == null) {
            taskHandler = new TaskHandler(handlerThread.getLooper());
        }
    }

    private void stopThreads() {
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        if (taskHandler != null) {
            taskHandler = null;
        }
    }

    /**
     * Posts the result to the UI thread; the listener is read there, after all handler-thread
     * logging for this step is done.
     */
    private void notifyResult(final int code, final String filePath) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(code, filePath);
                }
                // Only code 2005 leaves the run state untouched; every other code ends the run and
                // tears down the thread.
                if (code != 2005) {
                    resetState();
                }
            }
        });
    }

    private void notifyAlreadyRunning(final LogCreateListener callback) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(2005, null);
                }
            }
        });
    }

    /**
     * Silently drops the message once stopThreads has cleared the handler.
     */
    private void sendWhat(int what) {
        if (taskHandler != null) {
            taskHandler.sendEmptyMessage(what);
        }
    }

    private class TaskHandler extends Handler {
        TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Checked before every message, including success; losing the network at any step
            // deletes the log and reports 1002.
            if (!NetworkUtils.isNetworkAvailable()) {
                FileUtils.deleteFile(logFilePath);
                notifyResult(1002, null);
                return;
            }

            switch (msg.what) {
                case 2000://诊断成功
                    notifyResult(0, logFilePath);
                    break;
                case 2001://诊断失败
                    FileUtils.deleteFile(logFilePath);
                    // Every 2001 this class sends has no arg1, so it arrives as 0 and is reported
                    // as 400.
                    int errorCode = msg.arg1;
                    if (errorCode == 0) {
                        errorCode = 400;
                    }
                    notifyResult(errorCode, null);
                    break;
                case 1001:
                    logHeader();
                    break;
                case 1002:
                    resolveDomains();
                    break;
                case 1003:
                    diagnoseDomains();
                    break;
                case 1004:
                    logFooter();
                    break;
            }
        }
    }

    /**
     * Writes the start marker, start time and device, carrier, DNS and client identity fields,
     * then queues domain resolution.
     */
    private void logHeader() {
        logLine("-------------诊断开始-------------");
        logLine("开始时间: " + dateFormat.format(startTime));
        logLine("");
        logLine("");
        logLine("基本信息");
        logLine("");
        logIndented("设备类型:" + "\t" + Client.model);
        logIndented("系统版本:" + "\t" + Client.systemVersion);
        logIndented("机器 ID:" + "\t" + Client.deviceId);
        logIndented("运营商:" + "\t" + NetworkUtils.getOperatorName());
        logIndented("联网类型:" + "\t" + Client.network);
        logIndented("本地 DNS:" + "\t" + NetworkUtils.getDnsServers());
        logIndented("User-Agent:" + "\t" + Client.userAgent);
        logIndented("X-Device" + "\t" + Client.identity);
        logIndented("Muid:" + "\t" + Client.deviceIdHash);
        logIndented("Lower-Flow:" + "\t" + (ImageQualityManager.getInstance().isLowQualityEnabled() ? "Yes" : "No"));
        logLine("MAA是否开启:" + "\t" + "No");
        sendWhat(1002);
    }

    /**
     * Builds the domain list; each default entry is normalized to a full URL, and entries that
     * fail to parse are skipped with a stack trace.
     */
    private void resolveDomains() {
        Utility.clear(domainUrls);
        String config = "";
        if (!TextUtils.isEmpty(config)) {
            try {
                List<URL> urls = new ArrayList<URL>();
                JSONObject object = new JSONObject(config);
                JSONArray domains = object.getJSONArray("domains");
                for (int i = 0; i < domains.length(); i++) {
                    String domain = domains.getString(i);
                    domain = normalizeUrl(domain);
                    URL url = domain == null ? null : new URL(domain);
                    if (url != null) {
                        urls.add(url);
                    }
                }
                if (!Utility.isEmpty(urls)) {
                    Utility.addAllSafely(domainUrls, urls);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (domainUrls.isEmpty()) {//还没有添加成功
            for (String domainSt : defaultDomains) {
                try {
                    String normalized = normalizeUrl(domainSt);
                    URL url = normalized == null ? null : new URL(normalized);
                    if (url != null) {
                        domainUrls.add(url);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
        // Sent directly rather than through sendWhat, so it relies on the handler still existing
        // at this point.
        taskHandler.sendEmptyMessage(1003);
    }

    /**
     * Tests one domain, then calls itself until the list is empty, so every domain is handled
     * inside a single 1003 message before 1004 is queued.
     */
    private void diagnoseDomains() {
        if (Utility.isEmpty(domainUrls)) {
            sendWhat(1004);
            return;
        }
        URL domain = Utility.removeFirst(domainUrls);//删除第一个数
        logLine("");
        logLine("");
        logLine("诊断域名（" + domain + "）");
        logLine("");
        // Must run before the HTTP, TCP and ping steps because it fills resolvedIps for this
        // domain.
        logIndented("DNS 解析结果: " + resolveDns(domain, true));
        testHttp(domain);
        testTcp(domain);
        pingAllIps(domain);
        diagnoseDomains();
    }

    /**
     * Resolves the host through NetworkUtils.pingHost and returns the IPs joined by ", " plus the
     * elapsed time; when no addresses come back it retries once with tryRefresh false.
     */
    private String resolveDns(URL domainUrl, boolean tryRefresh) {
        StringBuilder sb = new StringBuilder(32);
        Map<String, Object> resultMap = NetworkUtils.pingHost(domainUrl.getHost());
        String timeUsage = (String) resultMap.get("timeUsage");
        InetAddress[] hosts = (InetAddress[]) resultMap.get("remoteInet");

        String timeStr;
        // Times above 5000 ms are shown in whole seconds: 6500 gives " (6s)", while 4200 gives "
        // (4200ms)".
        if (Integer.parseInt(timeUsage) > 5000) {
            timeStr = " (" + Integer.parseInt(timeUsage) / 1000 + "s)";
        } else {
            timeStr = " (" + timeUsage + "ms)";
        }

        if (hosts != null) {
            ArrayList<String> ips = new ArrayList<String>();
            for (InetAddress host : hosts) {
                String ipString = host.getHostAddress();
                ips.add(ipString);
                sb.append(ipString).append(", ");
            }
            resolvedIps.put(domainUrl, ips);
            // Drops the trailing ", " left after the last IP.
            sb.delete(sb.length() - 2, sb.length());
            sb.append(" ").append(timeStr);

            return sb.toString();
        } else {
            if (tryRefresh) {
                return resolveDns(domainUrl, false);
            }
            return "DNS解析结果:\t解析失败 " + timeStr;
        }
    }

    private void testHttp(URL domain) {
        logLine("");
        logIndented("开始测试 " + domain + " 的 http 请求（最多两个）");
        // https domains are requested by name at /network_check; http domains are requested by IP
        // with the Host header set to the domain name.
        if ("https".equals(domain.getProtocol())) {//https协议
            checkDomain(domain.toString() + "/network_check", domain.getHost());
        } else {
            List<String> ips = resolvedIps.get(domain);
            if (Utility.isEmpty(ips)) {
                logIndented("发生错误：IP列表为空");
            } else {
                for (int i = 0, count = 2; i < count && i < ips.size(); ++i) {
                    String testUrl = "http://" + ips.get(i) + ":" + getPort(domain) + "/network_check";
                    checkDomain(testUrl, domain.getHost());
                }
            }
        }
    }

    /**
     * Logs every response header, the status code and message, and the first body line; any
     * exception or null response is logged as a failed check.
     */
    private void checkDomain(String url, String hostNode) {
        logLine("");
        logIndented("开始 域名检测(" + url + ")...");
        Response response = null;
        try {
            response = requestWithHost(url, hostNode);
        } catch (Exception e) {
            e.printStackTrace();
            logIndented("域名检测失败");
        }
        if (response == null) {
            logIndented("域名检测失败");
            return;
        }
        //打印返回信息
        Headers headers = response.headers();
        logIndented("");
        logIndented("Response HEADER");
        logIndented("");
        if (headers != null) {
            for (int i = 0; i < headers.size(); i++) {
                logIndented("    " + headers.name(i) + ": " + headers.value(i));
            }
        }
        logIndented("");
        logIndented("Response BODY");
        logIndented("");
        logIndented("    code = " + response.code());
        logIndented("    message = " + response.message());
        String responseBodyString = "error";
        try {
            ResponseBody responseBody = response.body();
            responseBodyString = responseBody == null ? "error" : responseBody.string();
        } catch (IOException e) {

        }
        // Keeps the text before the first CRLF; if there is none, or it is at position 0, the
        // whole body is logged.
        int pos = responseBodyString.indexOf("\r\n");
        logIndented("    content = " + (pos > 0 ? responseBodyString.substring(0, pos) : responseBodyString));
    }

    private Response requestWithHost(String url, String host) throws IOException {
        // The explicit host header lets a request to a bare IP still name the intended virtual
        // host.
        Request request = new Request.Builder().url(url).addHeader("host", host).build();
        Response execute = httpClient.newCall(request).execute();
        return execute;
    }

    private void testTcp(URL domain) {
        logLine("");
        logIndented("开始 TCP 连接测试...");
        List<String> ips = resolvedIps.get(domain);
        if (Utility.isEmpty(ips)) {
            logIndented("发生错误：IP列表为空");
        } else {
            for (String ip : ips) {
                logIndented("Connect to host: " + ip + ":" + getPort(domain));
                logIndented(measureConnect(ip, getPort(domain)));
                logLine("");
            }
        }
    }

    /**
     * URL.getPort returns -1 when no port is written, so the scheme default is used instead, 443
     * for https and 80 for http.
     */
    private int getPort(URL url) {
        if (url == null) {
            return 80;
        }
        int port = url.getPort();
        if (port <= 0) {
            port = url.getDefaultPort();
        }
        return port;
    }

    /**
     * Makes tcpAttemptCount connect attempts and reports each time plus average, max and min; with
     * times 30, 40, 50 and 60 ms, sum is 180, average 180 / 4 = 45, max 60, min 30.
     */
    private String measureConnect(String ip, int port) {
        StringBuilder sb = new StringBuilder(64);
        int time;
        int min = -1, max = 0, sum = 0;
        for (int i = 0; i < tcpAttemptCount; ++i) {
            time = NetworkUtils.measureConnectTime(ip, port, timeoutMs);
            String str;
            if (time < 0) {
                str = "error";
            } else if (time >= timeoutMs) {
                str = "timeout";
            } else {
                // min starts at -1 as "no sample yet" and takes the first successful time.
                min = min == -1 ? time : min;
                max = time > max ? time : max;
                min = time < min ? time : min;
                sum += time;
                str = time + "ms";
            }
            sb.append(i + 1).append("'s time = ").append(str).append(", ");
        }
        // Removes the trailing ", " after the last attempt.
        if (sb.length() - 2 >= 0) {
            sb.delete(sb.length() - 2, sb.length());
        }
        sb.append("\n    ");
        if (sum > 0) {
            sb.append("average = ").append(sum / tcpAttemptCount).append("ms, ");
        } else {
            sb.append("average = error, ");
        }
        if (max > 0) {
            sb.append("max = ").append(max).append("ms, ");
        } else {
            sb.append("max = error, ");
        }
        if (max > 0) {
            sb.append("min = ").append(min).append("ms");
        } else {
            sb.append("min = error");
        }
        return sb.toString();
    }

    /**
     * Pings at most the first two resolved IPs of the domain.
     */
    private void pingAllIps(URL domain) {
        logLine("");
        logIndented("开始 ping " + domain + " 的所有 ip（最多2个）");
        List<String> ips = resolvedIps.get(domain);
        if (Utility.isEmpty(ips)) {
            logIndented("发生错误：IP列表为空");
        } else {
            for (int i = 0, count = 2; i < count && i < ips.size(); ++i) {
                String ip = ips.get(i);
                pingIp(ip);
            }
        }
    }

    /**
     * Sends minPingReplies packets waiting at most pingTimeoutSec; an exception or empty result is
     * replaced by a single error line, so something is always logged.
     */
    private void pingIp(String ip) {
        logLine("");
        List<String> lines = new ArrayList<String>();
        try {
            //发5个包，最多等待10秒
            lines = NetworkUtils.ping(ip, minPingReplies, pingTimeoutSec);
        } catch (Exception e) {
            lines.add("ping " + ip + " " + "的过程中发生错误");
            e.printStackTrace();
        } finally {
            if (Utility.isEmpty(lines)) {
                lines.add("ping " + ip + " " + "的过程中发生错误");
            }

            Iterator<String> iterator = lines.iterator();
            String line;

            while (iterator.hasNext()) {
                line = iterator.next();
                logIndented(line);
            }
            // Fewer output lines than packets sent is treated as a timeout, e.g. 3 lines against 5
            // packets.
            if (lines.size() < minPingReplies) {
                logIndented("Timeout!!!(beyond " + pingTimeoutSec + "s)");
            }
        }
    }

    /**
     * Total time is whole seconds by integer division, so 83500 ms since start prints 83s; the
     * save result picks success or failure.
     */
    private void logFooter() {
        logLine("");
        logLine("");
        logLine("结束时间: " + dateFormat.format(System.currentTimeMillis()));
        logLine("总计用时: " + (System.currentTimeMillis() - startTime) / 1000 + "s");
        logLine("-------------诊断结束-------------");
        if (saveLogFile()) {
            sendWhat(2000);
        } else {
            sendWhat(2001);
        }
    }

    private void logLine(String string) {
        appendLog(string, true);
    }

    private void logIndented(String string) {
        logLine("    " + string);
    }

    /**
     * Every line also goes to the debug log when debug logging is on.
     */
    private void appendLog(String string, boolean newLine) {
        logBuilder.append(string);
        if (newLine) {
            logBuilder.append("\n");
        }
        if (Log.isDebug()) {
            Log.i(TAG, string);
        }
    }

    /**
     * Returns false when nothing was logged or the write throws; the text is written with the
     * platform default charset, replacing any existing file.
     */
    private boolean saveLogFile() {
        boolean ret = false;
        if (!TextUtils.isEmpty(logBuilder)) {
            File file = new File(logFilePath);
            if (FileUtils.fileExists(file)) {
                FileUtils.deleteFile(file.getPath());
            }
            try {
                FileOutputStream out = new FileOutputStream(file.getPath());
                out.write(logBuilder.toString().getBytes());
                out.close();
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith("http")) {
            boolean isHttps = false;
            for (String h : httpsDomains) {
                if (url.startsWith(h)) {
                    isHttps = true;
                    break;
                }
            }
            url = (isHttps ? "https" : "http") + "://" + url;
        }
        return url;
    }

    /**
     * Called on the UI thread with code 0 and the log path on success, or an error code such as
     * 400, 1002 or 2005 with a null path.
     */
    interface LogCreateListener{
        void onComplete(int code, String logPath);
    }
}

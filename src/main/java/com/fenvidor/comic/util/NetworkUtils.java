/*
 * Reports the device's current connectivity and SIM operator, and runs simple reachability probes.
 * Most checks ask the system ConnectivityManager for the active NetworkInfo, using the XMApp
 * application instance unless a Context is passed, and treat a missing manager or info as no
 * connection. getNetworkGeneration supplies the number that isFastNetwork tests, and
 * getSimOperatorCode supplies the code that getOperatorName turns into a label. The probe methods
 * resolve a host, time a TCP connect, or run the ping command in a child process; apart from the
 * static isStaging flag, no state is shared between calls.
 */
package com.fenvidor.comic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.storage.DefaultSharePrefUtils;
import com.fenvidor.library.util.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NetworkUtils {

    /**
     * Evaluated once when the class loads: true only in debug builds where the stored preference
     * key_is_staging is set, so a later change to that preference is not seen here unless the
     * field is reassigned.
     */
    public static boolean isStaging = Log.isDebug() && DefaultSharePrefUtils.getBoolean("key_is_staging", false);

    public static boolean isNetworkAvailable() {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) XMApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            result = false;
        } else {
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Both a null active network and one that reports itself not available give false.
            result = info != null && info.isAvailable();
        }
        return result;
    }

    public static boolean isWifiConnected(Context context) {
        boolean result = false;
        if (context == null) {
            result = false;
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                result = false;
            } else {
                NetworkInfo info = cm.getActiveNetworkInfo();
                // Only the active network is tested, so a Wi-Fi link that is up while another
                // network is the active one reports false.
                result = info != null && info.isAvailable() && (info.getType() == ConnectivityManager.TYPE_WIFI);
            }
        }
        return result;
    }

    public static boolean isWifiConnected() {
        return isWifiConnected(XMApp.getInstance());
    }

    public static String getNetworkType() {
        String netType = "Unknown";
        ConnectivityManager cm = (ConnectivityManager) XMApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            netType = "Unknown";
        } else {
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Absent or unavailable info gives Unknown; otherwise a Wi-Fi type gives WIFI, a
            // mobile type gives Mobile, and any other type, such as Ethernet, gives Unknown.
            netType = info != null && info.isAvailable() ? info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI"
                    : info.getType() == ConnectivityManager.TYPE_MOBILE ? "Mobile" : "Unknown"
                    : "Unknown";
        }
        return netType;
    }

    public static boolean isMobileConnected(Context context) {
        boolean result = false;
        if (context == null) {
            result = false;
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                result = false;
            } else {
                NetworkInfo info = cm.getActiveNetworkInfo();
                result = info != null && info.isAvailable() && (info.getType() == ConnectivityManager.TYPE_MOBILE);
            }
        }
        return result;
    }

    public static boolean isMobileConnected() {
        return isMobileConnected(XMApp.getInstance());
    }

    /**
     * Same result as isMobileConnected() with the application context.
     */
    public static boolean isMobileNetwork() {
        return isMobileConnected();
    }

    /**
     * Wi-Fi or a 4G mobile network.
     */
    public static boolean isFastNetwork() {
        // Generation 1 stands for Wi-Fi in getNetworkGeneration, so Wi-Fi (1) and LTE (4) count as
        // fast, while 2, 3 and the unknown 0 do not.
        int generation = getNetworkGeneration();
        return generation == 1 || generation >= 4;
    }

    public static int getSimOperatorCode() {
        int operatorCode = 0;
        String operator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) XMApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator returns the SIM's operator code string; with no SIM or no value it is
            // empty and gives code 0.
            operator = telephonyManager.getSimOperator();

            if (TextUtils.isEmpty(operator)) {
                operatorCode = 0;
            } else {
                // Known operator strings map to codes 1 to 3, which getOperatorName reads; three
                // different strings share code 1, and any unlisted string gives 0.
                switch (operator) {
                    case "46000": // 移动
                    case "46002": // 移动
                    case "46007": // 移动
                        operatorCode = 1;
                        break;
                    case "46001": // 联通
                        operatorCode = 2;
                        break;
                    case "46003": // 电信
                        operatorCode = 3;
                        break;
                    default:
                        operatorCode = 0;
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure, including a null telephony manager raising inside the try, yields 0
            // just like an unknown operator.
            operatorCode = 0;
            if (Log.isDebug()) {
                e.printStackTrace();
            }
        }
        return operatorCode;
    }

    public static String getOperatorName() {
        String operatorName = "";
        // Relies on the codes from getSimOperatorCode; 0 or any other unmapped value falls to the
        // unknown-operator label.
        int operator = getSimOperatorCode();
        switch (operator) {
            case 1:
                operatorName = "中国移动";
                break;
            case 2:
                operatorName = "中国联通";
                break;
            case 3:
                operatorName = "中国电信";
                break;
            default:
                operatorName = "未知运营商";
                break;
        }
        return operatorName;
    }

    public static String getDnsServers() {
        StringBuilder dnsBuilder = new StringBuilder();
        try {
            // SystemProperties is a hidden platform class, so it is reached through reflection; if
            // the class or its get method cannot be found, nothing is appended and an empty string
            // is returned.
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", new Class[]{String.class});
            final String[] dnsKeys = new String[]{"net.dns1", "net.dns2", "net.dns3", "net.dns4"};
            for (String name : dnsKeys) {
                String value = (String) method.invoke(null, name);
                if (value != null && !"".equals(value)) {
                    // Each non-empty value is prefixed with a comma and the leading comma is
                    // removed afterwards, so servers a and b give "a,b"; keys with no value are
                    // skipped.
                    dnsBuilder.append(",").append(value);
                }
            }

            if (dnsBuilder.length() > 0) {
                dnsBuilder.deleteCharAt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dnsBuilder.toString();
    }

    /**
     * Only resolves the host through DNS and times that lookup; no packets are sent to the host.
     * The returned map holds remoteInet (the address array or null) and timeUsage (elapsed
     * milliseconds as a string), both filled in the finally block.
     */
    public static Map<String, Object> pingHost(String host) {
        InetAddress[] remoteInet = null;
        String timeUsage = null;
        Map<String, Object> result = new HashMap<>();
        long t = 0L;
        try {
            t = System.currentTimeMillis();
            remoteInet = InetAddress.getAllByName(host);
            if (remoteInet != null) {
                timeUsage = "" + (System.currentTimeMillis() - t);
            }
        } catch (UnknownHostException e) {
            // An unknown host still reports the elapsed time, with remoteInet set to null, so
            // callers tell failure apart by the null address.
            timeUsage = "" + (System.currentTimeMillis() - t);
            remoteInet = null;
            e.printStackTrace();
        } finally {
            result.put("remoteInet", remoteInet);
            result.put("timeUsage", timeUsage);
        }
        return result;
    }

    /**
     * Returns the milliseconds a TCP connect to ip:port took, or -1 on any failure, including
     * hitting the timeout; a timeout of 0 waits without limit, as Socket.connect defines. The
     * socket is closed in every case.
     */
    public static int measureConnectTime(String ip, int port, int timeout) {
        int time = -1;
        Socket socket = null;
        long startTime = 0;
        try {
            startTime = System.currentTimeMillis();
            socket = new Socket();
            // InetSocketAddress resolves a host name when it is built, so for a name rather than a
            // literal IP the measured time includes the DNS lookup.
            SocketAddress socketAddress = new InetSocketAddress(ip, port);
            socket.connect(socketAddress, timeout);
            time = (int) (System.currentTimeMillis() - startTime);
        } catch (Exception e) {
            time = -1;
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return time;
    }

    public static List<String> ping(String domain, int pingCount, int timeout) throws Exception {
        // With timeout 5, pingCount 3 and host h this builds "timeout 5 ping -c3 h"; Runtime.exec
        // splits the string on whitespace, and the timeout value goes straight to the timeout
        // command.
        String commandLine = "timeout " + timeout + " ping -c" + pingCount + " " + domain;
        return Ping.runCommand(commandLine);
    }

    private static class Ping {
        /**
         * Waits for the process to exit before reading standard output, then returns every output
         * line in order; the error stream is closed without being read, and the process is
         * destroyed whether or not reading succeeds.
         */
        public static List<String> runCommand(String commandLine) throws Exception {
            List<String> result = new ArrayList<String>();
            commandLine = commandLine.trim();
            Process process = Runtime.getRuntime().exec(commandLine);
            BufferedReader br = null;
            try {
                process.waitFor();
                InputStream is = process.getInputStream();
                br = new BufferedReader(new InputStreamReader(is));
                String bufferStr = "";
                while ((bufferStr = br.readLine()) != null) {
                    result.add(bufferStr);
                }
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                    process.getErrorStream().close();
                } finally {
                    process.destroy();
                }
            }
            return result;
        }
    }

    // 0 未知, 1 WiFi, 2/3/4 对应 2G/3G/4G
    public static int getNetworkGeneration() {
        int networkGereration = 0;
        try {
            // A null manager throws inside the try and is caught, giving 0.
            ConnectivityManager cm = (ConnectivityManager) XMApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        // The subtype is read only for mobile networks; any subtype not listed
                        // below gives 0, which isFastNetwork treats as slow.
                        switch (info.getSubtype()) {

                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                networkGereration = 2;
                                break;

                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                networkGereration = 3;
                                break;

                            // EHRPD and HSPAP are grouped with LTE as generation 4.
                            case TelephonyManager.NETWORK_TYPE_LTE:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                networkGereration = 4;
                                break;

                            default:
                                networkGereration = 0;
                                break;
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        networkGereration = 1;
                        break;
                    default:
                        networkGereration = 0;
                        break;
                }
            } else {
                networkGereration = 0;
            }
        } catch (Exception e) {
            networkGereration = 0;
            if (Log.isDebug()) {
                e.printStackTrace();
            }
        }

        return networkGereration;
    }
}

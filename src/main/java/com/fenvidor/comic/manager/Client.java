/*
 * Collects device, build, display, network and install facts into public static fields that other
 * classes read, such as the activation report and the user agent. init hands one task to
 * ThreadPoolUtils.executeSingle, which fills the fields in a fixed order, so readers that run
 * earlier see the initial null or zero values. The order matters: screen size and version must be
 * set before acquireUserAgent builds its string, and the channel lookup inside it is cached after
 * the first non-null result. ensureDeviceId lets callers force a usable device id later.
 */
package com.fenvidor.comic.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenvidor.comic.AppConfig;
import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.thread.ThreadPoolUtils;
import com.fenvidor.comic.util.Coder;
import com.fenvidor.comic.util.NetworkUtils;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.util.log.Log;

import java.io.File;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class Client {
    private final static String tag = "KKMH" + Client.class.getSimpleName();
    /**
     * Filled by getChannel under the class lock. It stays null, and is looked up again, while the
     * analytics library returns null.
     */
    private static String cachedChannel;

    public static String deviceId = null;
    public static String deviceIdHash = null;

    public static String androidId = null;
    public static String identity = null;

    public static String model = null;
    public static String brand = null;
    public static String systemVersion = null;
    public static String sysInfo = null;

    public static String osName = null;

    public static String platform = null;

    public static int versionCode = 0;
    public static String versionName = null;

    public static String userAgent = null;

    public static String network = null;

    /**
     * The larger side comes first, joined by an asterisk; acquireResolution sets it.
     */
    public static String resolution = null;
    public static float density = 0.0f;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int statusBarHeight = 0;

    /**
     * Largest pbuffer size among the display's EGL configs, clamped to the range 2048 to 8192; it
     * stays 0 until acquireEglBufferSize runs.
     */
    public static int eglBufferSize = 0;
    public static String manufacturer;

    public static String carrierName = null;

    public static String sysDetail = null;

    public static String apkMd5 = null;
    public static String signatureMd5 = null;

    public static void init(final Context context) {
        ThreadPoolUtils.executeSingle(new Runnable() {
            @Override
            public void run() {
                // Device info comes first because acquireResolution reads screenWidth and
                // screenHeight from it, and acquireVersion precedes acquireUserAgent, which embeds
                // versionName and versionCode.
                acquireDeviceInfo(context);
                acquireVersion(context);
                acquireChannel(context);
                acquireUserAgent(context);
                acquireEglBufferSize();
                acquireDeviceId(context);
                acquireApkMd5(context);
                acquireSignature(context);

                if (Log.isDebug()) {
                    Log.i(AppConfig.tag, "Client#init............, done!");
                }
            }
        });
    }

    /**
     * Hashes the installed APK file at the package resource path; apkMd5 stays null when that path
     * is empty.
     */
    private static void acquireApkMd5(Context context) {
        String apkPath = context.getPackageResourcePath();
        Log.i(tag, String.format("apkPath=%s", apkPath));
        if (!TextUtils.isEmpty(apkPath)) {
            apkMd5 = Coder.md5OfFile(new File(context.getPackageResourcePath()));
        }
        Log.v(tag, String.format("Apk md5 is =%s", apkMd5));
    }


    private static void acquireSignature(Context context) {
        PackageInfo packageInfo;
        List<PackageInfo> pkgList = null;

        try {
            // Scans every installed package for this app's name and hashes the string form of its
            // first signature. Any exception is printed and leaves signatureMd5 unchanged.
            pkgList = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
            for (int i = 0; i < pkgList.size(); i++) {
                packageInfo = pkgList.get(i);
                if (packageInfo.packageName.equals(context.getPackageName())) {
                    signatureMd5 = Coder.md5(packageInfo.signatures[0].toCharsString());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void acquireDeviceInfo(Context context) {
        model = Build.MODEL;

        brand = Build.BRAND;

        manufacturer = Build.MANUFACTURER;

        systemVersion = Build.VERSION.RELEASE;

        sysInfo = SysUtils.getLocaleLanguage();

        osName = "android";

        platform = "android";

        density = context.getResources().getDisplayMetrics().density;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A positive id means the platform defines status_bar_height; otherwise the app's own
        // default dimension is used.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = context.getResources().getDimensionPixelSize(R.dimen.default_status_bar_height);
        }

        sysDetail = SysUtils.getWlan0MacAddress();
    }

    private static void acquireVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Fixed fallback values, used only when the package manager cannot find this app.
            versionCode = 100000;
            versionName = "1.0.0.0";
        }
    }

    public static void acquireUserAgent(Context context) {
        acquireNetworkType();

        acquireResolution();

        StringBuilder builder = new StringBuilder();
        // Format: capitalized app
        // path/versionName/versionCode(Android;release;model;channel;network;resolution), built
        // from statics set earlier.
        builder.append(Utility.capitalize(HostConfigs.appUrlPath)).append('/')
                .append(versionName).append('/')
                .append(versionCode).append("(Android;")
                .append(systemVersion).append(';')
                .append(model).append(';')
                .append(getChannel(context)).append(';')
                .append(network).append(';')
                .append(resolution).append(')');
        userAgent = builder.toString();

        androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        if (Log.isDebug()) {
            Log.i(tag, "acquireUserAgent - USER_AGENT: " + userAgent);
            Log.i(tag, "acquireIdentity - ANDROID_ID: " + androidId);
        }

        // A null Android id becomes the literal text A:null through string concatenation.
        identity = "A:" + androidId;
    }

    private static void acquireChannel(Context context) {
        ChannelManager.loadChannelFromAssets(context);
    }

    public static synchronized String getChannel(Context context) {
        if (cachedChannel == null) {
            cachedChannel = ChannelManager.getChannel(context);
        }
        return cachedChannel;
    }

    private static void acquireDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String deviceId = null;
        try {
            // Without the phone-state permission this call throws SecurityException. The exception
            // is caught, so the id falls back to the empty string and that string's hash is
            // stored.
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        Client.deviceId = deviceId;
        // The hash is computed from the stored string, so deviceId and deviceIdHash stay in step.
        Client.deviceIdHash = Coder.md5(deviceId);

        carrierName = telephonyManager.getNetworkOperatorName();

        if (Log.isDebug()) {
            Log.i(tag, "acquireIdentity - deviceId: " + deviceId + " CARRIER " + carrierName);
        }
    }

    private static void acquireNetworkType() {
        network = NetworkUtils.getNetworkType();
    }

    private static void acquireResolution() {
        if (screenHeight > screenWidth) {
            // Example: a 1080 by 1920 portrait screen and a 1920 by 1080 landscape screen both
            // give 1920*1080.
            resolution = screenHeight + "*" + screenWidth;
        } else {
            resolution = screenWidth + "*" + screenHeight;
        }
    }

    public static void ensureDeviceId() {
        // Trace: with permission denied, the retry below still yields an empty id, so the second
        // check replaces it with "0" and the hash of "0".
        if (TextUtils.isEmpty(deviceIdHash) || TextUtils.isEmpty(deviceId)) {
            acquireDeviceId(XMApp.getInstance());
        }
        if (TextUtils.isEmpty(deviceIdHash) || TextUtils.isEmpty(deviceId)) {
            deviceId = "0";
            deviceIdHash = Coder.md5("0");
        }
    }

    public static void acquireEglBufferSize() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] vers = new int[2];
        egl.eglInitialize(dpy, vers);

        int[] cur = new int[1];

        // The first call passes no array to learn the config count in cur[0]; the second fills an
        // array of that size.
        egl.eglGetConfigs(dpy, null, 0, cur);
        EGLConfig[] configs = new EGLConfig[cur[0]];

        egl.eglGetConfigs(dpy, configs, cur[0], cur);

        int maxBuffSize = 0;
        int[] val = new int[1];
        for (int i = 0; i < cur[0]; i++) {
            // 12332 = 0x302C, the largest pbuffer width of a config
            egl.eglGetConfigAttrib(dpy, configs[i], 12332, val);
            if (maxBuffSize < val[0]) {
                maxBuffSize = val[0];
            }
        }

        // Releases the display connection after the query.
        egl.eglTerminate(dpy);

        // Example: a largest size of 16384 gives 8192, a size of 4096 stays 4096, and 0 with no
        // configs gives 2048.
        if (maxBuffSize > 8192) {
            eglBufferSize = 8192;
        } else if (maxBuffSize < 2048) {
            eglBufferSize = 2048;
        } else {
            eglBufferSize = maxBuffSize;
        }
    }

    public static void placeholder() {
        // Do nothing;
    }
}

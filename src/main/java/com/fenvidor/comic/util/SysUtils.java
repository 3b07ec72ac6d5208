/*
 * Static system helpers that read the locale, the wlan0 hardware address, screen and status bar
 * sizes and the package on top, control the soft keyboard and window UI flags, and end the
 * process. Resource and system-service lookups use XMApp's application context, while the keyboard
 * helpers use the context or view passed in. Each keyboard helper looks up the InputMethodManager
 * on every call and does nothing when it is null. The delayed variants post a Runnable to the view
 * so the request runs 100 ms later on the view's thread. Failures in the network and task lookups
 * are swallowed and come back as an empty string or false.
 */
package com.fenvidor.comic.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenvidor.comic.XMApp;
import com.fenvidor.library.util.log.Log;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class SysUtils {

    /**
     * Returns the language code of the app configuration's locale, or an empty string when the
     * configuration or its locale is null.
     */
    public static String getLocaleLanguage() {
        Configuration newConfig = XMApp.getAppContext().getResources().getConfiguration();
        if (newConfig != null && newConfig.locale != null) {
            return newConfig.locale.getLanguage();
        }
        return "";
    }

    public static String getWlan0MacAddress() {
        try {
            // Scans every network interface for one named wlan0, ignoring case. The result is an
            // empty string when none matches, when its address is null, or when any exception is
            // thrown.
            for (NetworkInterface nInft : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if ("wlan0".equalsIgnoreCase(nInft.getName())) {
                    byte[] bytes = nInft.getHardwareAddress();
                    if (bytes == null) {
                        return "";
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : bytes) {
                        // Masking with 255 turns the signed byte into 0–255 before hex conversion.
                        // Digits are not zero-padded, so bytes {0x02, 0x00, 0xAB} become "2:0:ab".
                        sb.append(Integer.toHexString(b & 255) + ":");
                    }
                    if (sb.length() > 0) {
                        // Drops the colon left after the last byte; an empty address skips this
                        // and returns an empty string.
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static int getStatusBarHeight(Context mContext) {
        return QMUIStatusBarHelper.getStatusbarHeight(mContext);
    }

    /**
     * True only when the package of the top activity in the front running task equals packageName.
     * A null or empty task list gives false, and so does any Throwable, which is logged as an
     * error first.
     */
    public static boolean isActivityAppOnTop(String packageName) {
        if (Log.isDebugEnabled()) {
            Log.debug("SysUtils", "isActivityApp : " + packageName);
        }
        try {
            // Asks for at most one task, the one in front.
            List<ActivityManager.RunningTaskInfo> mRunningTask = ((ActivityManager) XMApp.getAppContext().getSystemService("activity")).getRunningTasks(1);
            if (mRunningTask == null || mRunningTask.size() <= 0 || !TextUtils.equals(packageName, mRunningTask.get(0).topActivity.getPackageName())) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            Log.e("SysUtils", e.toString());
            return false;
        }
    }

    /**
     * Both sizes are pixel values from the application context's current display metrics.
     */
    public static int getScreenWidth() {
        return XMApp.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return XMApp.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns what InputMethodManager.showSoftInput reports, or false when the context, the view
     * or the manager is null.
     */
    public static boolean showSoftInput(Context context, View view) {
        boolean ret = false;
        if (!(context == null || view == null)) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
            if (imm != null) {
                ret = imm.showSoftInput(view, 0);
            }
        }
        return ret;
    }

    public static void showActivityKeyboard(Activity activity, View view) {
        showSoftInput(activity, view);
    }

    /**
     * Unlike showActivityKeyboard, this goes through the 100 ms delayed path and gives no result.
     */
    public static void showKeyboard(View view) {
        showSoftInputDelayed(view);
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    /**
     * Hides the keyboard using the view's window token; returns false when any input or the
     * manager is null.
     */
    public static boolean hideSoftInput(Context context, View view) {
        boolean ret = false;
        if (!(context == null || view == null)) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService("input_method");
            if (imm != null) {
                ret = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * A null view makes this a no-op. The manager is fetched from the view's context only when the
     * Runnable runs, 100 ms later.
     */
    public static void showSoftInputDelayed(final View view) {
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService("input_method");
                    if (imm != null) {
                        imm.showSoftInput(view, 0);
                    }
                }
            }, 100);
        }
    }

    public static void hideSoftInputDelayed(final View view) {
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService("input_method");
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }, 100);
        }
    }

    /**
     * Skips null or finishing activities. The decor view's token is used, so no focused view is
     * needed; if reading it throws, the stack trace is printed and nothing is hidden.
     */
    public static void hideSoftInputForActivity(Activity activity) {
        if (!UIUtils.isActivityDestroyed(activity)) {
            IBinder token = null;
            try {
                token = activity.getWindow().getDecorView().getWindowToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
            if (token != null && imm != null) {
                imm.hideSoftInputFromWindow(token, 0);
            }
        }
    }

    /**
     * On API 11 and below neither branch runs, so the visibility flags stay as they were.
     */
    public static void setFullScreenImmersive(Activity activity) {
        // Below 19 only the status-bar hide flag is set; 19 and up combine it with the immersive
        // flags so bars stay hidden until swiped.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().getDecorView().setSystemUiVisibility(4102);
        }
    }

    /**
     * Kills the current process by its own pid, then calls System.exit(0).
     */
    public static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}

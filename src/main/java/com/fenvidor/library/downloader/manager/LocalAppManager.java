/*
 * Looks up installed apps through the PackageManager and builds intents that open them, behind one
 * lazily created shared instance. Package metadata comes back as null when absent, isUpdatable
 * compares its versionCode with a given number, and getLaunchIntent finds a launcher activity or,
 * for an input method without one, its exported settings activity. The methods keep no state and
 * need no call order.
 */
package com.fenvidor.library.downloader.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class LocalAppManager {

    private final static String TAG = "KKMH" + LocalAppManager.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getManager hands other threads a fully
     * constructed instance.
     */
    private static volatile LocalAppManager sLocalAppManager;

    public static LocalAppManager getManager() {
        if (sLocalAppManager == null) {
            synchronized (LocalAppManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (sLocalAppManager == null) {
                    sLocalAppManager = new LocalAppManager();
                }
            }
        }
        return sLocalAppManager;

    }
    private LocalAppManager() {
    }

    public PackageInfo getPackageInfoWithoutNameAndSignature(Context context, String packageName) {
        PackageInfo packageInfo = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // Flags 0 request no extra data; an uninstalled package throws
                // NameNotFoundException, which is swallowed so null is returned, as for a null or
                // empty name.
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return packageInfo;
    }

    public boolean isUpdatable(PackageInfo iPackageInfo, int appIDD) {
        // iPackageInfo must be non-null. Example: installed versionCode 5 with appIDD 6 gives
        // true; equal values give false.
        return iPackageInfo.versionCode < appIDD;
    }


    /**
     * 获取启动APP的Intent
     *
     * @param context     Context
     * @param packageName 包名
     * @return Intent
     */
    public Intent getLaunchIntent(Context context, String packageName) {
        Intent launchIntent = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                //判断是否存在启动page
                launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent == null) {
                    //部分输入法没有Activity，判断下是否有设置Setting页面
                    final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    final List<InputMethodInfo> inputMethodInfos = inputMethodManager.getInputMethodList();
                    if (inputMethodInfos != null && inputMethodInfos.size() > 0) {
                        // The loop never breaks, so if several input methods share the package,
                        // the last one with a settings activity decides the result.
                        for (InputMethodInfo inputMethodInfo : inputMethodInfos) {
                            if (inputMethodInfo == null || TextUtils.isEmpty(inputMethodInfo.getSettingsActivity())) {
                                continue;
                            }
                            //判断是输入法并存在setting页面
                            if (TextUtils.equals(packageName, inputMethodInfo.getPackageName())) {
                                launchIntent = new Intent(Intent.ACTION_MAIN);
                                launchIntent.setClassName(inputMethodInfo.getPackageName(), inputMethodInfo.getSettingsActivity());
                                //判断存在，并且是有效的setting页面
                                List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(launchIntent, 0);
                                // Only the first resolved activity is checked; if it is not
                                // exported, other apps cannot start it, so the intent is dropped.
                                if (resolveInfo.isEmpty() || !resolveInfo.get(0).activityInfo.exported) {
                                    launchIntent = null;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is logged, not thrown, and launchIntent is returned as it stood
                // when the exception occurred.
                Log.e(TAG, "Exception e: " + e);
            }
        }
        return launchIntent;
    }
}

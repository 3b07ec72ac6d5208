package com.fenvidor.dnscache;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;

/** The running application as context, and its version code. */
public final class AppConfigUtil {

    private AppConfigUtil() {
    }

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }

    /** The app's versionCode, 0 when the package manager does not know the app. */
    public static int getVersionCode() {
        Context context = getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

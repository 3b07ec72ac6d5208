/*
 * Wraps PackageManager lookups of other installed packages. getPackageInfo returns null when a
 * package is absent, and isVersionBelow compares an already fetched record's version code against
 * a threshold.
 */
package com.fenvidor.comic.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class LocalAppManager {
	private static final String TAG = "KKMH" + LocalAppManager.class.getSimpleName();
    private static volatile LocalAppManager instance;

    public static LocalAppManager getInstance() {
        if (instance == null) {
            synchronized (LocalAppManager.class) {
                if (instance == null) {
                    instance = new LocalAppManager();
                }
            }
        }
        return instance;
    }

    private LocalAppManager() {

    }

    public PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // Flags of 0 request only the basic package record. A package that is not
                // installed throws NameNotFoundException, which is swallowed, leaving null.
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return packageInfo;
    }

    /**
     * The packageInfo must not be null. The result from getPackageInfo has to be checked before
     * it is passed here.
     */
    public boolean isVersionBelow(PackageInfo packageInfo, int quarterVersionCode) {
        int currentApkVersionCode = packageInfo.versionCode;
        // Strict comparison. For example, versionCode 120 against 130 gives true, while 130
        // against 130 gives false.
        return currentApkVersionCode < quarterVersionCode;
    }
}

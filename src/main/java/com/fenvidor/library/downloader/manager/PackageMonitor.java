/*
 * Turns package broadcasts into three callbacks for subclasses: added, update finished and
 * removed. register sets up one filter for package broadcasts and, if asked, a second for
 * external-storage app changes. onReceive maps each action to a callback and takes the package
 * name from the intent's data URI or, for external changes, from the changed-package list.
 */
package com.fenvidor.library.downloader.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * Hears apps being installed, updated and removed. With externalStorage it also hears the apps on
 * external storage coming and going, reported as added and removed.
 */
public abstract class PackageMonitor extends BroadcastReceiver {

    public void register(Context context, boolean externalStorage) {
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so this filter needs the scheme to match them.
        packageFilter.addDataScheme("package");
        context.registerReceiver(this, packageFilter);
        if (externalStorage) {
            // A separate filter with no data scheme, because the external-storage broadcasts carry
            // no data URI and a filter with a scheme would not match them.
            IntentFilter externalFilter = new IntentFilter();
            externalFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            externalFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
            context.registerReceiver(this, externalFilter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The uid is -1 when the broadcast does not carry it.
        int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // An app update arrives as a replacing remove followed by a replacing add. The add is
            // reported as update finished and the remove is dropped below, so one update yields
            // one callback.
            if (replacing) {
                onPackageUpdateFinished(packageOf(intent), uid);
            } else {
                onPackageAdded(packageOf(intent), uid);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            if (!replacing) {
                onPackageRemoved(packageOf(intent), uid);
            }
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)
                || Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            boolean available = Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action);
            // A missing package list makes the loop run zero times; each listed package gets its
            // own callback with the same uid.
            for (int i = 0; packages != null && i < packages.length; i++) {
                if (available) {
                    onPackageAdded(packages[i], uid);
                } else {
                    onPackageRemoved(packages[i], uid);
                }
            }
        }
    }

    private static String packageOf(Intent intent) {
        Uri data = intent.getData();
        // For "package:com.example.app" the scheme-specific part is "com.example.app"; null when
        // the intent has no data.
        return data == null ? null : data.getSchemeSpecificPart();
    }

    public abstract void onPackageAdded(String packageName, int uid);

    public abstract void onPackageUpdateFinished(String packageName, int uid);

    public abstract void onPackageRemoved(String packageName, int uid);
}

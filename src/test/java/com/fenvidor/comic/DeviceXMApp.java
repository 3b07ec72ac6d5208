package com.fenvidor.comic;

import java.io.File;

/**
 * The app as Robolectric's device runs it: XMApp itself, on a device whose package has a native
 * library folder (Robolectric's package info leaves it unset, and Fresco's SoLoader reads it).
 */
public class DeviceXMApp extends XMApp {
    @Override
    public void onCreate() {
        File libs = new File(getFilesDir().getParentFile(), "lib");
        libs.mkdirs();
        getApplicationInfo().nativeLibraryDir = libs.getPath();
        super.onCreate();
    }
}

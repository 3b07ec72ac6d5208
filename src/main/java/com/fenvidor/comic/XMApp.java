package com.fenvidor.comic;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.facebook.common.memory.MemoryTrimType;
import com.fenvidor.comic.fresco.FrescoMemoryTrimmableRegistry;
import com.fenvidor.comic.receiver.NetWorkReceiver;

/**
 * The application: it keeps the process-wide instance that the rest of the app reads its context
 * from and runs the start-up sequence of AppConfig.init.
 */
public class XMApp extends Application {

    private static XMApp instance;

    public static XMApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.init(this);
        // A manifest entry no longer receives connectivity changes from Android 7 on.
        registerReceiver(new NetWorkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        FrescoMemoryTrimmableRegistry.getInstance().onMemoryTrim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
    }
}

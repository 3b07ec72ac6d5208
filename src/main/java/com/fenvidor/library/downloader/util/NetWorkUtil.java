/*
 * Answers connectivity questions from the active network only: whether it is available, and
 * whether it is Wi-Fi or mobile. The no-argument overloads take their Context from
 * DownloaderAgent, so they need that singleton to already hold one.
 */
package com.fenvidor.library.downloader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvidor.library.downloader.DownloaderAgent;

/**
 * 描述：网络工具类
 */
public final class NetWorkUtil {
	private NetWorkUtil(){}
    /**
     * 判断网络连接是否有效
     */
    public static boolean isNetworkAvailable(Context context){
    	ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.
    			CONNECTIVITY_SERVICE);
    	// A missing connectivity service counts as no network.
    	if(cm == null){
    		return false;
    	}
    	NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    	return networkInfo != null && networkInfo.isAvailable();
    }
    /**
     * 判断是否连接到WIFI
     */
    public static boolean isInWifiNetWork(Context context) {
    	ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.
    			CONNECTIVITY_SERVICE);
    	NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    	// An available network of any other type, such as mobile, gives false here, so the Wi-Fi
    	// and mobile checks never both return true.
    	return networkInfo != null && networkInfo.isAvailable() 
    		   && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
    
    /**
     * 判断是否连接到WIFI
     */
    public static boolean isInWifiNetWork() {
    	return isInWifiNetWork(DownloaderAgent.getInstance().getContext());
    }
    
    /**
     * 判断是否在连接MOBILE
     */
    public static boolean isInMobileNetWork(Context context) {
    	ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.
    			CONNECTIVITY_SERVICE);
    	NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    	// Requires the same availability as isNetworkAvailable plus the mobile type.
    	return networkInfo != null && networkInfo.isAvailable() 
    		   && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }
    /**
     * 判断是否在连接MOBILE
     */
    public static boolean isInMobileNetWork() {
    	return isInMobileNetWork(DownloaderAgent.getInstance().getContext());
    }
}

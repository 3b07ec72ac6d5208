package com.fenvidor.dnscache.net.networktype;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvidor.dnscache.AppConfigUtil;

/** The network the device is on now. */
public class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /** ConnectivityManager's type of the active network, -1 when there is none. */
    public int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) AppConfigUtil.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}

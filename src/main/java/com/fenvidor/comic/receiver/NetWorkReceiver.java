/*
 * Reacts to connectivity broadcasts. It refreshes the network type held in Client, reports it to
 * the tracker, and shows a toast when the device goes from WIFI or Unknown to Mobile. It then
 * reports activation if a network is available, and resumes or pauses the downloads that wait for
 * WiFi. Broadcasts with other actions only take and release the wake lock.
 */
package com.fenvidor.comic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenvidor.comic.R;
import com.fenvidor.comic.manager.ActivateManager;
import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.util.NetworkUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.WakeLock;
import com.fenvidor.library.downloader.manager.DownloaderManager;
import com.fenvidor.library.tracker.manager.KKTrackAgent;
import com.fenvidor.library.util.log.Log;

/**
 * 网络状态变化处理
 */
public class NetWorkReceiver extends BroadcastReceiver {

    private static final String logTag = NetWorkReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Holds a wake lock while the change is handled; it is released once handling is done.
        WakeLock.acquireWakeLock(context);
        final String action = intent.getAction();

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // The network type is read before and after Client.acquireUserAgent, and the later
            // value is treated as the current network, so the two reads describe the transition.
            final String originNetwork = Client.network;
            Client.acquireUserAgent(context);
            final String activeNetwork = Client.network;

            KKTrackAgent.getInstance().notifyNetworkChange(activeNetwork);

            // Example: WIFI to Mobile or Unknown to Mobile shows the toast. Mobile to Mobile, or
            // any change to WIFI, does not.
            if ("Mobile".equals(activeNetwork) && ("WIFI".equals(originNetwork) || "Unknown".equals(originNetwork))) {
                UIUtils.showToast(context, R.string.toast_change_to_mobile_network);
            }

            //判断是否联网，并通知激活
            if (NetworkUtils.isNetworkAvailable()) {
                ActivateManager.getInstance().reportActivate();
            }

            //判断是否在wifi下
            if (NetworkUtils.isWifiConnected(context)) {
                Log.d(logTag, "will resume all download task with wifi connected");
                DownloaderManager.getManager().resumeAllWaitWiFiStatus();
            } else {
                Log.d(logTag, "will pause all download task with wifi connected");
                DownloaderManager.getManager().pauseAllWaitWiFiStatus();
            }

        }
        WakeLock.releaseWakeLock();
    }

}

/*
 * Reads the distribution channel from the first line of the asset named lc, either to start
 * MobclickAgent analytics with it or to return it. It can also ask the analytics library's
 * AnalyticsConfig for its channel.
 */
package com.fenvidor.comic.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.fenvidor.comic.XMApp;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ChannelManager {
    private static final String tag = ChannelManager.class.getSimpleName();

    public static void loadChannelFromAssets(Context ctxt) {
        BufferedReader br = null;
        try {
            AssetManager am = ctxt.getAssets();
            // Any failure, including a missing asset, is logged and swallowed, and analytics are
            // then not started.
            br = new BufferedReader(new InputStreamReader(am.open("lc")));
            String channel = br.readLine();

            MobclickAgent.UMAnalyticsConfig option = new MobclickAgent.UMAnalyticsConfig(XMApp.getInstance(), "YOUR_UMENG_APP_KEY", channel);

            MobclickAgent.startWithConfigure(option);

        } catch (Exception e) {
            Log.e(tag, "set channel from assets failed : " + e.toString());
        } finally {
            // Closing is attempted whenever the reader was opened, and a failure to close is
            // ignored.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public static String readChannel(Context ctxt) {
        String channel = "";
        BufferedReader br = null;
        try {
            AssetManager am = ctxt.getAssets();
            br = new BufferedReader(new InputStreamReader(am.open("lc")));
            // A failure to open or read leaves the initial value. An asset with no lines makes
            // readLine return null, which is returned as is.
            channel = br.readLine();
        } catch (Exception e) {
            Log.e(tag, "set channel from assets failed : " + e.toString());
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }
        }
        return channel;
    }


    public static String getChannel(Context context) {
        String channel = AnalyticsConfig.getChannel(context);
        return channel;
    }
}

/*
 * Builds a device description header value: device IDs, network type, operator and package name go
 * into a JSON object, which is Base64-encoded URL-safe without line breaks; any failure returns an
 * empty string.
 */
package com.fenvidor.comic.network;

import android.util.Base64;

import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.util.Coder;
import com.fenvidor.comic.util.NetworkUtils;
import com.fenvidor.library.util.log.Log;

import org.json.JSONObject;

/**
 * 封装网络头部信息
 */
public final class HeaderUtils {
    /**构建设备信息*/
    public static String buildDeviceInfo() {
        String result = "";
        try {
            JSONObject j = new JSONObject();
            j.put("android_id", Client.androidId);
            j.put("imei", Client.deviceId);
            j.put("imei_md5", Client.deviceIdHash);
            j.put("network", NetworkUtils.getNetworkType());
            j.put("operator", NetworkUtils.getOperatorName());
            j.put("lat", -360);
            j.put("lon", -360);
            j.put("package_name", XMApp.getInstance().getPackageName());
            j.put("visitor_id", Client.deviceId);
            // Signs the device ID joined with itself by '&', then MD5-hashed.
            j.put("visitor_sign", Coder.md5(String.format ("%1$s&%2$s", Client.deviceId, Client.deviceId)));
            result = Base64.encodeToString(j.toString().getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            if (Log.isDebug()) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
            // any other failure leaves the result empty
        }
        return result;
    }
}

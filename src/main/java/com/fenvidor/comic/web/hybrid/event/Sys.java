/*
 * Answers a page's request for device info, chosen by the "info" field. "network" returns a
 * network code, "system" returns model, pixel ratio, window size, language and version read from
 * Client, and any other value is an error.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.text.TextUtils;

import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.util.NetworkUtils;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.library.util.log.Log;

import org.json.JSONObject;

public final class Sys extends Event {
    public Sys(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(String eventId, JSONObject jsonObject) {
        try {
            // getString throws when "info" is absent, and the catch below turns that into an error
            // reply.
            String info = jsonObject.getString("info");
            if (TextUtils.equals("network", info)) {
                // 获取网络类型
                int type = -1;
                String mNetWorkType = NetworkUtils.getNetworkType();
                if (TextUtils.equals(mNetWorkType, "WIFI")) {
                    type = 1;
                } else if (TextUtils.equals(mNetWorkType, "Mobile")) {
                    type = 2;
                }
                JSONObject params = new JSONObject();
                params.put("network", type);
                callback(eventId, buildSuccess(params));
            } else if (TextUtils.equals("system", info)) {
                JSONObject params = new JSONObject();
                params.put("model", Client.model);
                params.put("pixelRatio", Client.density);
                params.put("windowWidth", Client.screenWidth);
                params.put("windowHeight", Client.screenHeight);
                params.put("language", Client.sysInfo);
                params.put("version", Client.versionName);
                callback(eventId, buildSuccess(params));
            } else {
                callback(eventId, buildError("can not recognise the info: " + info));
            }
        } catch (Exception e) {
            // Any exception, including a failed JSON put, is answered with its toString text as
            // the error.
            callback(eventId, buildError(e.toString()));
            if (Log.isDebug()) {
                e.printStackTrace();
            }
        }
    }
}

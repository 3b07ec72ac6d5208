/*
 * Checks an IP by fetching a URL made of the IP, or the host when the IP is empty, plus
 * CheckerManager.urlSuffix, sending the host along with the request. The IP is accepted only when
 * the reply is JSON whose static field equals a fixed literal.
 */
package com.fenvidor.dnscache.verify;

import android.text.TextUtils;

import com.fenvidor.dnscache.Tools;
import com.fenvidor.dnscache.net.INetworkRequests;
import com.fenvidor.dnscache.net.OkHttpNetworkRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过请求服务器校验ip是否可用
 */
class SimpleChecker implements IChecker {
    private INetworkRequests requests = new OkHttpNetworkRequests();

    private boolean checkRemote(String host, String ip) {
        boolean result = false;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("http://");
        if (!TextUtils.isEmpty(ip)) {
            stringBuilder.append(ip);
        } else {
            stringBuilder.append(host);
        }
        stringBuilder.append(CheckerManager.urlSuffix);
        String ip_check_url = stringBuilder.toString();

        String response = requests.request(ip_check_url, host);

        Tools.log("check response=" + response);

        // A null response, a body that is not JSON, or one without a static field all leave result
        // false, so any failure rejects the IP.
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String value = jsonObject.getString("static");
                result = TextUtils.equals("kk", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean check(String host, String ip) {
        return checkRemote(host, ip);
    }
}

/*
 * Performs an HTTP request for the web page through Connection and hands the raw response body
 * back to the page's callback. On failure the page instead gets an error built from the network
 * error or the exception.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.text.TextUtils;

import com.fenvidor.comic.network.Connection;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.library.util.log.Log;

import java.util.Iterator;

import org.json.JSONObject;

final public class RequestAPI extends Event{
    public RequestAPI(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(final String callback, JSONObject params) {
        try {
            String url = params.getString("url");
            String type = params.getString("type");
            Connection connection = new Connection(url);
            // An empty type means POST; otherwise only 'POST' after trimming and upper-casing
            // selects POST, so ' post ' posts while 'get' or 'PUT' use GET.
            if(TextUtils .isEmpty(type)){
                connection.setUseGet(false);
            }else{
                connection.setUseGet(!TextUtils.equals("POST", type.trim().toUpperCase()));
            }
            JSONObject param = params.optJSONObject("param");
            // Each entry of the optional 'param' object is added by its key, with the value read
            // through getString.
            if (param != null && param.keys().hasNext()) {
                Connection.Parameter connectionParam = connection.new Parameter();
                for (Iterator<String> it = param.keys(); it.hasNext(); ) {
                    String key = it.next();
                    connectionParam.add(key, param.getString(key));
                }
            }
            Connection.NetworkError networkError = connection.requestString();
            if (networkError == Connection.NetworkError.OK) {
                // On success the body goes back as it is, not wrapped by a build helper.
                callback(callback, connection.getResponseBody());
            } else {
                callback(callback, buildError(networkError.toString()));
            }
        }catch (Exception e){
            callback(callback, buildError(e.toString()));
            if (Log.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Logs the user out on behalf of the web page if a user is logged in, then replies with the login
 * status read afterwards. The status is 0 once the logout took effect and 1 if the account manager
 * still reports a login.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.util.Log;

import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.web.hybrid.EventProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class Logout extends Event {

    private static final String TAG = "hybrid_event" + Logout.class.getSimpleName();

    public Logout(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(final String callback, JSONObject params) {
        JSONObject data = new JSONObject();
        KKAccountManager accountManager = KKAccountManager.getInstance();
        if (accountManager.isLoggedIn()) {
            accountManager.logout(processor.getContext());
        }

        try {
            // The status is read again rather than assumed, so the page learns the actual state
            // after logout returns.
            boolean isLogin = accountManager.isLoggedIn();
            data.put("status", isLogin ? 1 : 0);
            callback(callback, buildSuccess(data));
        } catch (JSONException e) {
            Log.e(TAG, "[logout] failed : " + e.toString());
            callback(callback, buildEmptyError());
        }
    }

    @Override
    public boolean isParamRequired() {
        return false;
    }
}

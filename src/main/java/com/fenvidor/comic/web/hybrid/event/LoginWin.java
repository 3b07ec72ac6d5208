/*
 * Asks the user to log in from a web page and reports back whether they are logged in. When
 * already logged in, status 1 is sent at once. Otherwise the login screen is launched and an
 * account listener waits for the change, then removes itself and sends status 1 or 0.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.util.Log;

import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.comic.web.hybrid.listener.OnAccountChangedListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * callback function returns status: 1 yes, 0 no
 */

public class LoginWin extends Event {


    private static final String TAG = "hybrid_event" + LoginWin.class.getSimpleName();
    /**
     * Holds the callback of the latest process call; a second call before the account changes
     * replaces it, so only that newer callback is answered.
     */
    private String callback;
    public LoginWin(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(final String callback, JSONObject params) {
        this.callback = callback;
        if (!KKAccountManager.getInstance().isLoggedIn()) {
            KKAccountManager.getInstance().launchLogin(processor.getContext());
            processor.addAccountChangedListener(accountListener);
        } else {
            sendLoginStatus();
        }
    }

    private OnAccountChangedListener accountListener = new OnAccountChangedListener() {
        @Override
        public void onAccountChanged() {
            sendLoginStatus();
        }
    };

    public void sendLoginStatus() {
        // Removing the listener first stops later account changes from sending further reports on
        // this callback.
        processor.removeAccountChangedListener(accountListener);
        final JSONObject data = new JSONObject();
        try {
            data.put("status", KKAccountManager.getInstance().isLoggedIn() ? 1 : 0);
            callback(callback, buildSuccess(data));
        } catch (JSONException e) {
            Log.e(TAG, "[loginWin] failed : " + e.toString());
            callback(callback, buildEmptyError());
        }
    }

    @Override
    public boolean isParamRequired() {
        return false;
    }

}

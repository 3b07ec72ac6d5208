/*
 * Reports the current login state to the web page. When logged in, uid, status, the stored session
 * cookies and nickname come from the account manager; otherwise they are empty strings and status
 * is 0. vip_type and remained_time are always -1.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.util.Log;

import com.fenvidor.comic.account.manager.CookieMgr;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.rest.model.SignUser;
import com.fenvidor.comic.web.hybrid.EventProcessor;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult extends Event {


    private static final String TAG = "hybrid_event" + LoginResult.class.getSimpleName();

    public LoginResult(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(String callback, JSONObject params) {
        final JSONObject data = new JSONObject();
        try {
            boolean isLogin = KKAccountManager.getInstance().isLoggedIn();
            // mUser is dereferenced below only when isLogin is true.
            SignUser mUser = KKAccountManager.getInstance().getCurrentUser();
            data.put("uid", isLogin ? mUser.getId() : "");
            data.put("status", isLogin ? 1 : 0);
            data.put("session", isLogin ? CookieMgr.getInstance().getStoredCookies() : "");
            data.put("nickname", isLogin ? mUser.getNickname() : "");
            data.put("vip_type", -1);
            data.put("remained_time", -1);
            callback(callback, buildSuccess(data));
        } catch (JSONException e) {
            Log.e(TAG, "[loginResult] failed : " + e.toString());
            callback(callback, buildEmptyError());
        }
    }


    @Override
    public boolean isParamRequired() {
        return false;
    }

}

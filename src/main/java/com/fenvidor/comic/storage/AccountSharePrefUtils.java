/*
 * Reads and writes two values in a private preference file named account: the session cookie as a
 * plain string and the account as compact JSON through GsonUtils. Every write uses commit, so it
 * finishes on the calling thread before returning. clearAll removes both keys at once.
 */
package com.fenvidor.comic.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.rest.model.SignUser;
import com.fenvidor.comic.util.GsonUtils;

/**
 * The signed-in account (as JSON) and the session cookie string.
 */
public final class AccountSharePrefUtils {

    private static final String PREFS_NAME = "account";
    private static final String KEY_ACCOUNT = "key_account";
    private static final String KEY_COOKIE = "key_cookie";

    private AccountSharePrefUtils() {
    }

    /**
     * getCookie opens the file with the caller's context and the other methods with the app
     * instance; both reach the same file by name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getCookie(Context context) {
        // Gives an empty string, not null, when no cookie is saved.
        return prefs(context).getString(KEY_COOKIE, "");
    }

    public static void saveCookie(String cookie) {
        prefs(XMApp.getInstance()).edit().putString(KEY_COOKIE, cookie).commit();
    }

    public static void clearCookie() {
        prefs(XMApp.getInstance()).edit().remove(KEY_COOKIE).commit();
    }

    /**
     * Null when no account is stored.
     */
    public static SignUser getAccount() {
        String json = prefs(XMApp.getInstance()).getString(KEY_ACCOUNT, null);
        return json == null ? null : GsonUtils.fromJson(json, SignUser.class);
    }

    public static void saveAccount(SignUser user) {
        prefs(XMApp.getInstance()).edit()
                .putString(KEY_ACCOUNT, GsonUtils.toCompactJson(user)).commit();
    }

    public static void clearAll() {
        prefs(XMApp.getInstance()).edit().clear().commit();
    }
}

/*
 * Static get and set helpers over the app's default SharedPreferences, which are looked up again
 * on each call through the app instance.
 */
package com.fenvidor.comic.storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvidor.comic.XMApp;

/**
 * Values in the app's default preferences. The plain setters write at once (setBoolean,
 * setInt); setIntAsync writes in the background.
 */
public final class DefaultSharePrefUtils {

    private DefaultSharePrefUtils() {
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(XMApp.getInstance());
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static long getLong(String key) {
        // A missing key reads as 0 here and in getInt, so callers cannot tell an unset key from a
        // stored 0.
        return prefs().getLong(key, 0);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static void setIntAsync(String key, int value) {
        // apply changes the in-memory value at once and writes to disk later, so a getInt right
        // after already sees the new value.
        prefs().edit().putInt(key, value).apply();
    }
}

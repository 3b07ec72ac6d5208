/*
 * Stores settings in a private preference file named preferences, one key per value, through
 * static getters and savers. Every write uses apply, so it returns before the data reaches disk.
 * Most methods reach the file through the app instance; the first-install pair takes a Context
 * instead. On a missing key, first install reads true, brightness 0, every other flag false and
 * the allowed set empty.
 */
package com.fenvidor.comic.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvidor.comic.XMApp;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's settings and one-time flags: first start, reader settings, low-traffic mode, outer
 * apps the user let the app open, and the last pay type chosen.
 */
public final class PreferencesStorageUtils {

    private static final String PREFS_NAME = "preferences";
    private static final String KEY_FIRST_INSTALL = "key_first_install";
    private static final String KEY_OUTER_APPS = "key_outer_app_allowed";
    private static final String KEY_RECHARGE_TYPE = "key_recharge_success_type";
    private static final String KEY_BRIGHTNESS = "key_comic_brightness";
    private static final String KEY_PAGE_CLICK_CHANGE = "key_comic_page_click_change";
    private static final String KEY_PAGE_MODE = "key_comic_page_mode";
    private static final String KEY_LOW_TRAFFIC = "key_low_traffic_switch";
    private static final String KEY_CLICK_TO_TOP = "key_click_to_top_used";

    private PreferencesStorageUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(XMApp.getInstance());
    }

    /**
     * Reads true until markFirstInstallDone stores false, so a fresh install or cleared app data
     * counts as a first install.
     */
    public static boolean isFirstInstall(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_INSTALL, true);
    }

    public static void markFirstInstallDone(Context context) {
        prefs(context).edit().putBoolean(KEY_FIRST_INSTALL, false).apply();
    }

    public static boolean isOuterAppAllowed(String packageName) {
        // A package that was never saved gives false, and so does any package while nothing is
        // saved.
        return prefs().getStringSet(KEY_OUTER_APPS, new HashSet<String>()).contains(packageName);
    }

    public static void saveOuterAppAllowed(String packageName) {
        // The set from getStringSet must not be changed in place, so a copy is filled and written
        // back. Adding a package that is already present leaves the set as it was.
        Set<String> allowed =
                new HashSet<>(prefs().getStringSet(KEY_OUTER_APPS, new HashSet<String>()));
        allowed.add(packageName);
        prefs().edit().putStringSet(KEY_OUTER_APPS, allowed).apply();
    }

    public static void setRechargeSuccessType(int payType) {
        prefs().edit().putInt(KEY_RECHARGE_TYPE, payType).apply();
    }

    /**
     * The reader's mask level: 0, the default, shows the page as it is, 1 is the darkest mask.
     */
    public static float getBrightness() {
        return prefs().getFloat(KEY_BRIGHTNESS, 0f);
    }

    public static void saveBrightness(float brightness) {
        prefs().edit().putFloat(KEY_BRIGHTNESS, brightness).apply();
    }

    public static boolean isPageClickChange() {
        return prefs().getBoolean(KEY_PAGE_CLICK_CHANGE, false);
    }

    public static void savePageClickChange(boolean pageClickChange) {
        prefs().edit().putBoolean(KEY_PAGE_CLICK_CHANGE, pageClickChange).apply();
    }

    public static boolean isPageMode() {
        return prefs().getBoolean(KEY_PAGE_MODE, false);
    }

    public static void savePageMode(boolean pageMode) {
        prefs().edit().putBoolean(KEY_PAGE_MODE, pageMode).apply();
    }

    public static boolean isLowTrafficSwitchOpen() {
        return prefs().getBoolean(KEY_LOW_TRAFFIC, false);
    }

    public static void setLowTrafficSwitch(boolean open) {
        prefs().edit().putBoolean(KEY_LOW_TRAFFIC, open).apply();
    }

    public static boolean hasUsedClickToTop() {
        return prefs().getBoolean(KEY_CLICK_TO_TOP, false);
    }

    /**
     * Once set, no method here turns this flag back to false.
     */
    public static void setClickToTopUsed() {
        prefs().edit().putBoolean(KEY_CLICK_TO_TOP, true).apply();
    }
}

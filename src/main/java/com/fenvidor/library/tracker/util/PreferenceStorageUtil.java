package com.fenvidor.library.tracker.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The tracker's own preferences. */
public final class PreferenceStorageUtil {

    private static final String PREF_NAME = "kk_tracker";
    private static final String KEY_OPEN_DATE = "open_date_time";

    private PreferenceStorageUtil() {
    }

    /**
     * Whether an open was already stored for this date; the date is stored, so only the first
     * call of a day answers false.
     */
    public static boolean hasOpenDateTime(Context context, String date) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (date.equals(preferences.getString(KEY_OPEN_DATE, null))) {
            return true;
        }
        preferences.edit().putString(KEY_OPEN_DATE, date).apply();
        return false;
    }
}

/*
 * Formats, parses and compares timestamps for display, with Chinese month and weekday labels and a
 * relative "time ago" text. weekdayOf, formatDayGmt8 and formatTime fix the zone to GMT+8.
 * startOfDay, formatDateLocal and parseTime use the device default zone. Parsing and formatting
 * failures are swallowed and become 0 or an empty string.
 */
package com.fenvidor.comic.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public static final String[] MONTH_NAMES = {
            "1月", "2月", "3月", "4月", "5月", "6月",
            "7月", "8月", "9月", "10月", "11月", "12月"
    };

    /**
     * Index 0 is empty because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
     * those values index the weekday arrays directly.
     */
    public static final String[] WEEKDAY_NAMES = {
            "", "星期日", "星期一", "星期二", "星期三",
            "星期四", "星期五", "星期六"};

    public static final String[] WEEKDAY_SHORT_NAMES = {
            "", "周日", "周一", "周二", "周三", "周四", "周五", "周六"
    };

    public static String weekdayName(Calendar calendar) {
        return WEEKDAY_SHORT_NAMES[calendar.get(Calendar.DAY_OF_WEEK)];
    }

    public static String weekdayOf(long timeInMills) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(timeInMills);
        return weekdayName(calendar);
    }

    public static String formatDayGmt8(long timeInMills) {
        String timeStamp = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            return sdf.format(new Date(timeInMills));
        } catch (Throwable e) {

        }
        return timeStamp;
    }

    public static long parseTime(String pattern, String date) {
        long timeStamp = 0;
        // Returns 0 when either argument is empty or parsing fails, so callers cannot tell a
        // failure from the epoch.
        if (!TextUtils.isEmpty(pattern) && !TextUtils.isEmpty(date)) {
            try {
                final SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                Date sinceDate = sdf.parse(date);
                timeStamp = sinceDate.getTime();
            } catch (Exception e) {

            } catch (Throwable tr) {

            }
        }
        return timeStamp;
    }

    public static long startOfToday() {
        return startOfDay(System.currentTimeMillis());
    }

    /**
     * 获取当天开始时间
     */
    public static long startOfDay(long dayTimeMillis) {
        // Uses the default time zone, unlike the GMT+8 helpers, so the result is local midnight on
        // the device for the given instant.
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(dayTimeMillis);
        today.set(Calendar.HOUR_OF_DAY, 00);
        today.set(Calendar.SECOND, 00);
        today.set(Calendar.MINUTE, 00);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    public static String timeAgo(long timeInMills) {
        long now = System.currentTimeMillis();
        long diffMills = now - timeInMills;
        // Future timestamps and anything up to one minute old both read as "just now".
        if (diffMills <= 0) {
            return "刚刚";
        }
        if (diffMills <= 60000L) {
            return "刚刚";
        }
        // Whole units are truncated: 150000 ms gives 2 minutes, 7200000 ms gives 2 hours, and
        // 90000000 ms, which is 25 hours, falls in the yesterday band.
        if (diffMills < 3600000L) {
            return (diffMills / 60000L) + "分钟前";
        }
        if (diffMills >= 3600000L && diffMills < 86400000L) {
            return (diffMills / 3600000L) + "小时前";
        }
        if (diffMills >= 86400000L && diffMills < 172800000L) {
            return "昨天";
        }
        // From 48 hours on the count is whole days, so 259200000 ms reads as 3 days ago.
        if (diffMills >= 172800000L) {
            return (diffMills / 86400000L) + "天前";
        }
        return "";
    }

    /**
     * 使用默认local 格式化日期
     * 日期格式为 yyyy-MM-dd
     * @param timeStamp 以毫秒为单位的时间戳
     * @return 日期字串
     */
    public static String formatDateLocal(long timeStamp){
        // Zero and negative timestamps are treated as unset and give an empty string.
        if(timeStamp <= 0){
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        return dateFormat.format(timeStamp);
    }

    public static String formatTime(long timeStamp, String pattern) {
        String formatTime = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            return sdf.format(new Date(timeStamp));
        } catch (Exception e) {

        } catch (Throwable tr) {

        }
        return formatTime;
    }

    public static long parseDate(String date) {
        return parseTime("yyyy-MM-dd", date);
    }
}

/*
 * Event properties for an app open: whether this is the first open of the day and a numeric open
 * way. The way* methods set fixed codes (desktop shortcut 1, return from background 2, deep link
 * 3, push 4, app icon 6), and track(Context) derives the first-open flag from stored open dates
 * before reporting.
 */
package com.fenvidor.library.tracker.entity;

import android.content.Context;

import com.fenvidor.library.tracker.EventType;
import com.fenvidor.library.tracker.util.PreferenceStorageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 声明:打开App
 */
public class OpenAppModel extends BaseModel {
    /**
     * 是否当日首次打开
     */
    public boolean FirstOpen = false;
    /**
     * 打开方式
     */
    public int OpenWay = 0;

    /**
     * Obtains the agent's OpenApp model; plain track() reports without refreshing FirstOpen,
     * unlike track(Context).
     */
    public static OpenAppModel create() {
        return create(EventType.OpenApp);
    }

    public OpenAppModel(EventType type) {
        super(type);
    }

    /**
     * 是否当日首次打开
     */
    public OpenAppModel firstOpen(boolean str) {
        FirstOpen = str;
        return this;
    }

    /**
     * 打开方式
     */
    public OpenAppModel openWay(int order) {
        OpenWay = order;
        return this;
    }


    public void track(Context context) {
        // FirstOpen becomes true when PreferenceStorageUtil has no record for today's GMT+8 date
        // string, overwriting any value set earlier through firstOpen.
        FirstOpen = !PreferenceStorageUtil.hasOpenDateTime(context, getDateString());
        track();
    }

    public OpenAppModel wayDeskShortcut() {
        //打开方式 桌面快捷方式
        OpenWay = 1;
        return this;
    }

    public OpenAppModel wayShortcut() {
        //打开方式 APP图标
        OpenWay = 6;
        return this;
    }

    public OpenAppModel wayForeground() {
        //打开方式 APP从后台回到APP
        OpenWay = 2;
        return this;
    }

    public OpenAppModel wayDeepLink() {
        //打开方式 通过deeplink打开
        OpenWay = 3;
        return this;
    }

    public OpenAppModel wayPush() {
        //打开方式 通过点击push通知打开
        OpenWay = 4;
        return this;
    }

    /**
     * 返回年月日的时间字符串
     */
    private String getDateString() {
        // Returned unchanged if formatting throws.
        String date = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Days are cut at midnight GMT+8, not in the device zone, so 23:30 UTC already counts
            // as the next date (07:30 there).
            format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            date = format.format(new Date());
        } catch (Exception e) {

        } catch (Throwable e) {
        }
        return date;
    }


}

/*
 * Long-lived user state attached to tracking: app, device, network and location attributes with
 * $-prefixed names, an A/B group id, and the UI position (visible and previous page, current tab
 * on the home, find and community pages, selected category, daily home visits). Page and tab
 * values come from the constants declared here, and setVisiblePage keeps the previous page in step
 * with the current one.
 */
package com.fenvidor.library.tracker.entity;

import android.text.TextUtils;

import com.fenvidor.library.tracker.EventType;

/**
 * 声明:用户稳定状态属性
 */
public class StableStatusModel extends BaseModel {

    /**
     * 页面名称
     * 首页
     */
    public static final String PAGE_FIRST = "HomePage";
    /**
     * 发现页
     */
    public static final String PAGE_FIND = "FindPage";
    /**
     * V社区
     */
    public static final String PAGE_V_COMMUNITY = "VCommunityPage";
    /**
     * 我的页面
     */
    public static final String PAGE_PROFILE = "MyHomePage";
    /**
     * 搜索页面
     */
    public static final String PAGE_SEARCH = "SearchPage";

    /**
     * 首页标签
     * 热门
     */
    public static final String TAB_HOT = "热门";
    /**
     * 首页标签
     * 关注
     */
    public static final String TAB_FAV = "关注";
    /**
     * 首页标签
     * 最新
     */
    public static final String TAB_NEW = "最新";
    /**
     * 首页标签
     * 推荐
     */
    public static final String TAB_RECOMMEND = "推荐";
    /**
     * 首页标签
     * 分类
     */
    public static final String TAB_CATEGORY = "分类";


    /**
     * App version string; it and the device fields below have no setters, so callers assign them
     * directly.
     */
    public String $app_version;
    /**
     * 是否wifi环境
     */
    public boolean $wifi;
    /**
     * 国家
     */
    public String $country;
    /**
     * 省份
     */
    public String $province;

    /**
     * 城市
     */
    public String $city;

    /**
     * 浏览器
     */
    public String $browser;
    /**
     * 浏览器版本
     */
    public String $browser_version;
    /**
     * 埋点的SDK版本
     */
    public String $lib_version;
    /**
     * 运营商
     */
    public String $carrier;
    /**
     * 埋点的平台
     */
    public String $lib;
    /**
     * 系统型号
     */
    public String $model;
    /**
     * 设备厂商
     */
    public String $manufacturer;
    /**
     * 系统版本
     */
    public String $os_version;
    /**
     * 操作系统
     */
    public String $os;
    /**
     * 当前网络类型，如 4G/WIFI 等
     */
    public String $network_type;
    /**
     * 屏幕高度
     */
    public int $screen_height;
    /**
     * 屏幕宽度
     */
    public int $screen_width;
    /**
     * ABtest分组id
     */
    public int s_abtest_group;
    /**
     * 可见页面,记录当前可见的页面
     */
    public String visiblePage = PAGE_FIRST;

    /**
     * 上次可见的页面
     */
    public String lastVisiblePage = PAGE_FIRST;
    /**
     * 当前哪个tab
     */
    public String tabVCommunity = TAB_HOT;
    /**
     * 当前哪个tab
     */
    public String tabFirstPage = TAB_HOT;
    /**
     * 当前哪个tab
     */
    public String tabFind = TAB_RECOMMEND;
    /**
     * 用户当天访问首页的次数
     */
    public int dayFirstPage = 0;
    /**
     * 当前在哪个分类上
     */
    public String tabFindCategoryName = "全部";


    public StableStatusModel(EventType type) {
        super(type);
    }

    public void setVisiblePage(String visiblePage) {
        // TextUtils.equals handles null on either side and treats two nulls as equal, so setting
        // the same page again, e.g. HomePage twice, leaves lastVisiblePage untouched.
        if (!TextUtils.equals(this.visiblePage, visiblePage)) {
            // 记录上次的可见页面
            lastVisiblePage = this.visiblePage;
            // Updated only after lastVisiblePage is saved, since the reverse order would copy the
            // new page into both; going from HomePage to FindPage leaves lastVisiblePage HomePage
            // and visiblePage FindPage.
            this.visiblePage = visiblePage;
        }
    }

    /**
     * Adds no rule of its own and accepts every model, like the base.
     */
    public boolean isValid() {
        return super.isValid();
    }
}

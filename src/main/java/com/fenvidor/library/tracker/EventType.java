package com.fenvidor.library.tracker;

/**
 * Ordinals of these constants are written into parcels by EventModel, so new constants go at the
 * end; reordering breaks any parcel made earlier.
 */
public enum EventType {

    Event,// 默认先对其赋值
    NA,//不存在事件
    StableStatus,//用户稳定状态属性
    AppInstall,//APP安装
    httpDNS,//httpdns
    ReadComic,//查看漫画
    ReadTopic,//查看话题
    BannerExposure,//Banner曝光
    ClickFourModule,//点击四大模块
    VisitCarefullyChosenPage,//访问 精挑细选
    VisitDailyUpdateList,//访问 每日更新列表
    VisitCurrencyList,//访问 充值币列表
    VisitMyComic,//访问 我的漫画
    VisitMySubscribe,// 访问我的订阅
    VisitAlreadyPurchased,// 访问已购买
    VisitRecentReading,// 访问最近阅读
    VisitMyHomePage,// 访问 我的主页
    OpenApp,//打开APP
    QuitApp,//退出APP
    GameDownloadSuccess,//游戏下载成功
    GameDownloadFailed,//游戏下载失败
    DownloadAdsContent,  // 用户点击下载广告的内容
    DownloadSuccessAds, // 用户点击广告下载成功的
    GameInstallSuccess,//游戏安装成功
    VisitClassification,// 用户下分类

}

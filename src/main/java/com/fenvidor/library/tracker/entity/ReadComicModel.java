/*
 * Event properties for viewing a comic: comic and topic ids and names, type, author nickname,
 * reading progress, magnify flag, source, payment and price, and three previous-page levels. Each
 * setter assigns one field and returns this so calls chain; unset strings keep the placeholder
 * text and numbers stay 0. There is no static create() here, so an instance comes from
 * BaseModel.create(EventType.ReadComic) or from newInstance.
 */
package com.fenvidor.library.tracker.entity;

import com.fenvidor.library.tracker.EventType;

/**
 * 声明:查看漫画
 */
public class ReadComicModel extends BaseModel {
    /**
     * 漫画ID
     */
    public long ComicID = 0;
    /**
     * 漫画名称
     */
    public String ComicName = "无法获取";
    /**
     * 漫画类型，如:横漫,竖漫,韩漫
     */
    public String ComicType = "无法获取";
    /**
     * 话题ID
     */
    public long TopicID = 0;
    /**
     * 话题名称
     */
    public String TopicName = "无法获取";
    /**
     * 发布人,自己的,不必获取
     */
    public String NickName = "无法获取";
    /**
     * 是否阅读到底部
     */
    public boolean ToBottom = false;
    /**
     * 是否放大阅读
     */
    public boolean IsMagnify = false;
    /**
     * 查看此漫画的话题来源，如:topic_detail/shake电梯进入
     */
    public String TopicSource = "无法获取";
    /**
     * 是否付费漫画
     */
    public boolean IsPaidComic = false;
    /**
     * 查看当时的价格:免费为0,若付费为具体数字，如：38kk币
     */
    public float CurrentPrice = 0;
    /**
     * 阅读百分比：浏览漫画页数/总页数
     */
    public float ReadPer = 0;
    /**
     * 上报埋点之前的页，结构前页面信息-前前页面信息-前前前页面信息(home/exquisite/topiclist)
     */
    public String SrcPageLevel1 = "无法获取";

    /**
     * 前页面信息 level1,更具体的页面名称
     */
    public String SrcPageLevel2 = "无法获取";

    /**
     * 前页面信息 level2,更具体的页面名称
     */
    public String SrcPageLevel3 = "无法获取";

    /**
     * Public so newInstance can build it for ReadComic; the type passed is stored as the event key
     * unchanged.
     */
    public ReadComicModel(EventType type) {
        super(type);
    }


    /**
     * 漫画ID
     */
    public ReadComicModel comicId(long id) {
        ComicID = id;
        return this;
    }

    /**
     * 漫画名称
     */
    public ReadComicModel comicName(String str) {
        ComicName = str;
        return this;
    }

    /**
     * 漫画类型，如:横漫,竖漫,韩漫
     */
    public ReadComicModel comicType(String str) {
        ComicType = str;
        return this;
    }

    /**
     * 话题ID
     */
    public ReadComicModel topicId(long id) {
        TopicID = id;
        return this;
    }

    /**
     * 话题名称
     */
    public ReadComicModel topicName(String str) {
        TopicName = str;
        return this;
    }

    /**
     * 发布人,自己的,不必获取
     */
    public ReadComicModel nickname(String str) {
        NickName = str;
        return this;
    }

    /**
     * 是否阅读到底部
     */
    public ReadComicModel bottom(boolean is) {
        ToBottom = is;
        return this;
    }

    /**
     * 是否放大阅读
     */
    public ReadComicModel magnify(boolean is) {
        IsMagnify = is;
        return this;
    }

    /**
     * 查看此漫画的话题来源，如:topic_detail/shake电梯进入
     */
    public ReadComicModel topicSource(String str) {
        TopicSource = str;
        return this;
    }

    /**
     * 是否付费漫画
     */
    public ReadComicModel paidComic(boolean is) {
        IsPaidComic = is;
        return this;
    }

    /**
     * 查看当时的价格:免费为0,若付费为具体数字，如：38kk币
     */
    public ReadComicModel currentPrice(float per) {
        // Stored as given with no range check; a free comic is reported as 0.
        CurrentPrice = per;
        return this;
    }

    /**
     * 阅读百分比：浏览漫画页数/总页数
     */
    public ReadComicModel readPer(float per) {
        // Takes the ratio computed by the caller, e.g. 12 pages viewed of 48 gives 0.25; no
        // clamping is applied.
        ReadPer = per;
        return this;
    }

    /**
     * 前页面信息
     */
    public ReadComicModel level1(String per) {
        // level1, level2 and level3 fill SrcPageLevel1, SrcPageLevel2 and SrcPageLevel3 in that
        // order, from the nearest previous page outward.
        SrcPageLevel1 = per;
        return this;
    }

    /**
     * 上上一页面
     */
    public ReadComicModel level2(String per) {
        SrcPageLevel2 = per;
        return this;
    }

    /**
     * 上上上一页面
     */
    public ReadComicModel level3(String per) {
        SrcPageLevel3 = per;
        return this;
    }


}

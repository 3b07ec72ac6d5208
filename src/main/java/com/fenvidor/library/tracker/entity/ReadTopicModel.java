/*
 * Event properties for viewing a topic: id, name, author nickname, category, source, paid flag and
 * three previous-page levels. Setters each assign one field and return this so they chain; unset
 * strings keep the placeholder text and the id stays 0.
 */
package com.fenvidor.library.tracker.entity;

import com.fenvidor.library.tracker.EventType;

/**
 * 声明:查看话题
 */
public class ReadTopicModel extends BaseModel {

    /**
     * 话题ID
     */
    public long TopicID = 0;
    /**
     * 话题名称
     */
    public String TopicName = "无法获取";
    /**
     * 发布人
     */
    public String NickName = "无法获取";
    /**
     * 所属类别
     */
    public String Category = "无法获取";
    /**
     * 查看此话题的来源，如：topic_detail/shake图片进入
     */
    public String TopicSource = "无法获取";
    /**
     * 是否付费话题
     */
    public boolean IsPaidTopic = false;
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
     * Returns the agent's ReadTopic model through BaseModel.create; the return casts it, so the
     * agent must supply a ReadTopicModel for this key.
     */
    public static ReadTopicModel create() {
        return create(EventType.ReadTopic);
    }

    public ReadTopicModel(EventType type) {
        super(type);
    }

    /**
     * 话题ID
     */
    public ReadTopicModel topicId(long id) {
        TopicID = id;
        return this;
    }

    /**
     * 话题名称
     */
    public ReadTopicModel topicName(String str) {
        TopicName = str;
        return this;
    }

    /**
     * 所属类别
     */
    public ReadTopicModel category(String str) {
        Category = str;
        return this;
    }

    /**
     * 发布人
     */
    public ReadTopicModel nickname(String str) {
        NickName = str;
        return this;
    }

    /**
     * 查看此话题的来源，如：topic_detail/shake图片进入
     */
    public ReadTopicModel topicSource(String str) {
        TopicSource = str;
        return this;
    }

    /**
     * 是否付费话题
     */
    public ReadTopicModel paidTopic(boolean is) {
        IsPaidTopic = is;
        return this;
    }


    /**
     * 前页面信息 level1,更具体的页面名称
     */
    public ReadTopicModel level1(String per) {
        // level1 to level3 write SrcPageLevel1 to SrcPageLevel3; passing null replaces the
        // placeholder with null.
        SrcPageLevel1 = per;
        return this;
    }

    /**
     * 上上一页面
     */
    public ReadTopicModel level2(String per) {
        SrcPageLevel2 = per;
        return this;
    }

    /**
     * 上上上一页面
     */
    public ReadTopicModel level3(String per) {
        SrcPageLevel3 = per;
        return this;
    }


}

/*
 * Event properties for a banner exposure, holding the trigger page, the banner's position and the
 * content name. Each setter assigns one field and returns the same instance, so calls such as
 * triggerPage(..).triggerOrderNumber(2) can be chained before track().
 */
package com.fenvidor.library.tracker.entity;

import com.fenvidor.library.tracker.EventType;

/**
 * 声明:Banner曝光事件
 */
public class BannerExposureModel extends BaseModel {
    /**
     * 触发页面
     */
    public String TriggerPage = "无法获取";
    /**
     * Banner序号
     */
    public int TriggerOrderNumber = 0;
    /**
     * Banner内容名称
     */
    public String ContentName = "无法获取";

    /**
     * Goes through BaseModel.create, whose unchecked cast only takes effect at this return, so the
     * agent must supply a BannerExposureModel for this key or a ClassCastException surfaces here.
     */
    public static BannerExposureModel create() {
        return create(EventType.BannerExposure);
    }

    public BannerExposureModel(EventType type) {
        super(type);
    }

    /**
     * 触发页面
     */
    public BannerExposureModel triggerPage(String str) {
        TriggerPage = str;
        return this;
    }

    /**
     * Banner序号
     */
    public BannerExposureModel triggerOrderNumber(int order) {
        TriggerOrderNumber = order;
        return this;
    }

    /**
     * Banner内容名称
     */
    public BannerExposureModel contentName(String str) {
        ContentName = str;
        return this;
    }
}

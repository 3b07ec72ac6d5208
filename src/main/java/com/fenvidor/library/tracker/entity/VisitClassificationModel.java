/*
 * Event properties for visiting a category listing: trigger page and category name, both keeping
 * the placeholder until assigned directly, with create() fetching the agent's model for
 * VisitClassification.
 */
package com.fenvidor.library.tracker.entity;

import com.fenvidor.library.tracker.EventType;

public class VisitClassificationModel extends BaseModel {
    /**
     * 触发页面
     */
    public String TriggerPage = "无法获取";
    /**
     * 分类名称
     */
    public String Category = "无法获取";

    public static VisitClassificationModel create() {
        return create(EventType.VisitClassification);
    }

    public VisitClassificationModel(EventType type) {
        super(type);
    }

}

/*
 * Event properties for a click on one of the four main modules, holding the trigger page and icon
 * name, each set by a chaining setter that returns this.
 */
package com.fenvidor.library.tracker.entity;

import com.fenvidor.library.tracker.EventType;

/**
 * 声明:点击四大模块
 */
public class ClickFourModuleModel extends BaseModel {
    /**
     * 触发页面
     */
    public String TriggerPage = "无法获取";
    /**
     * Icon名称
     */
    public String IconName = "无法获取";

    /**
     * Fetches the agent's model for ClickFourModule through BaseModel.create rather than
     * constructing one directly.
     */
    public static ClickFourModuleModel create() {
        return create(EventType.ClickFourModule);
    }

    public ClickFourModuleModel(EventType type) {
        super(type);
    }

    /**
     * 触发页面
     */
    public ClickFourModuleModel triggerPage(String str) {
        TriggerPage = str;
        return this;
    }

    /**
     * Icon名称
     */
    public ClickFourModuleModel iconName(String str) {
        IconName = str;
        return this;
    }
}

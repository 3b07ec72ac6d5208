/*
 * Event properties for the recharge coin list page, built by newInstance for VisitCurrencyList,
 * with a single item name set through a chaining setter.
 */
package com.fenvidor.library.tracker.entity;

import com.fenvidor.library.tracker.EventType;

/**
 * 声明:二级页面点击
 */
public class SecondLevelModel extends BaseModel {

    private String ItemName;

    public static SecondLevelModel create() {
        // The cast fixes the generic type; a model of another class from the agent throws
        // ClassCastException here.
        return (SecondLevelModel) create(EventType.VisitCurrencyList);
    }

    public SecondLevelModel(EventType type) {
        super(type);
    }

    /**
     * C/K币列表触发APP内部充值的按钮的名称
     */
    public SecondLevelModel itemName(String str) {
        ItemName = str;
        return this;
    }
}

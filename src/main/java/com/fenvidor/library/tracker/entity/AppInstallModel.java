/*
 * Event properties for an app install, carrying the first-use time, a cold-start flag, the
 * download and current channels and an upgrade flag. Strings keep the placeholder text until
 * assigned, and BaseModel.newInstance builds this model for AppInstall.
 */
package com.fenvidor.library.tracker.entity;

import com.fenvidor.library.tracker.EventType;

import java.util.Date;

/**
 * 声明:App安装
 */
public class AppInstallModel extends BaseModel {
    /**
     * 首次使用时间
     */
    public Date FirstUseTime;
    /**
     * 是否冷启动
     */
    public boolean Startup;
    /**
     * 下载渠道
     */
    public String Channel = "无法获取";
    /**
     * 当前渠道
     */
    public String CurrentChannel = "无法获取";
    /**
     * 是否升级
     */
    public boolean IsUpdate = false;

    public AppInstallModel(EventType type) {
        super(type);
    }

    @Override
    public boolean isValid() {
        return super.isValid();
    }
}

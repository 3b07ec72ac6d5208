/*
 * Event properties for a tap on advertised download content: trigger page, ad content name and ad
 * source, each keeping the placeholder until assigned directly.
 */
package com.fenvidor.library.tracker.entity;

import com.fenvidor.library.tracker.EventType;

public class DownloadAdsContentModel extends BaseModel {
    public String TriggerPage = "无法获取";  //触发页面 string
    public String AdsName = "无法获取";  //  广告内容名称 string
    public String AdsSource = "无法获取";  //  广告来源名称 string

    public DownloadAdsContentModel(EventType type) {
        super(type);
    }

    public boolean isValid() {
        return super.isValid();
    }

}

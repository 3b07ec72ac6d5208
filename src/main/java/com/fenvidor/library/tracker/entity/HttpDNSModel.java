/*
 * Event properties for an httpdns check: resolution method, domain, server address, ping result,
 * provider and verification outcome, plus a sampling threshold used by isValid.
 */
package com.fenvidor.library.tracker.entity;

import com.fenvidor.library.tracker.EventType;

/**
 * 声明: httpdns
 */
public class HttpDNSModel extends BaseModel {

    /**
     * DNS解析方式
     */
    public String dns;

    /**
     * 域名
     */
    public String domain;

    /**
     * httpdns服务器地址
     */
    public String ip;

    /**
     * ping 的结果
     */
    public int rtt;

    /**
     * 服务提供商
     */
    public String sp;

    /**
     * 验证的结果
     */
    public boolean verfiy;

    /**
     * 采样百分比
     */
    public int sample_percent = 4;

    HttpDNSModel(EventType type, int abtest_group) {
        super(type, abtest_group);
    }


    /**
     * Accepts only when the A/B group is at most sample_percent; with the default 4, groups 0
     * through 4 pass and group 5 is rejected.
     */
    @Override
    public boolean isValid() {
        // 1.存量用户,一直验证埋点
        // 2.如果是用户命中ab分组,进行验证埋点

        return abtest_group <= sample_percent;
    }

}

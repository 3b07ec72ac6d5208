/*
 * Gates IP checks behind two static switches that SimpleChecker also reads. When enabled is true
 * and urlSuffix is non-empty, check delegates to one SimpleChecker and logs before and after it;
 * otherwise every host and IP pair passes as true.
 */
package com.fenvidor.dnscache.verify;

import android.text.TextUtils;

import com.fenvidor.dnscache.Tools;

/**
 * 检查ip管理类
 */
public class CheckerManager implements IChecker {
    public static boolean enabled = true;
    /**
     * SimpleChecker reads this directly when building its check URL, so an empty value also turns
     * checking off here.
     */
    public static String urlSuffix = "";//待检查的URL后缀
    private SimpleChecker checker;

    public CheckerManager() {
        checker = new SimpleChecker();
    }

    @Override
    public boolean check(String host, String ip) {
        boolean result = true;
        if (enabled && !TextUtils.isEmpty(urlSuffix)) {
            Tools.log("checkIp模块" + checker.getClass().getSimpleName() + "启动,host=" + host + ",ip=" + ip);
            result = checker.check(host, ip);
            Tools.log("checkIp模块" + checker.getClass().getSimpleName() + "结束" + ",checkIp的结果是:" + result + ",host=" + host + ",ip=" + ip);
        }
        return result;
    }
}

/*
 * Contract for deciding whether an IP may serve a host; implementations return true to accept the
 * pair.
 */
package com.fenvidor.dnscache.verify;

/**
 * http dns检测涉及的相关方法接口
 */
public interface IChecker {
    boolean check(final String host, final String ip);
}

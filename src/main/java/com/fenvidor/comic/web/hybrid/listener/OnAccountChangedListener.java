package com.fenvidor.comic.web.hybrid.listener;

/**
 * 账号状态变化的监听器.
 */
public interface OnAccountChangedListener {
    /**
     * 用户相关发生了变化
     */
    void onAccountChanged();
}

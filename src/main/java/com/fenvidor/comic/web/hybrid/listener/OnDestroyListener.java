package com.fenvidor.comic.web.hybrid.listener;

public interface OnDestroyListener {
    /**
     * Called when the host is destroyed; named onDestroy2 unlike the others.
     */
    void onDestroy2();
}

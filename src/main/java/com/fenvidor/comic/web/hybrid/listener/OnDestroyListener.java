package com.fenvidor.comic.web.hybrid.listener;

public interface OnDestroyListener {
    /**
     * Called when the host is destroyed.
     */
    void onDestroy();
}

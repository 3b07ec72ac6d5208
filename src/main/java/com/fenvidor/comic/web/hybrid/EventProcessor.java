package com.fenvidor.comic.web.hybrid;

import android.content.Context;

import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.listener.OnFinishListener;
import com.fenvidor.comic.ui.view.ActionBar;
import com.fenvidor.comic.web.WebViewWrapper;
import com.fenvidor.comic.web.hybrid.listener.OnAccountChangedListener;

/**
 * What a hybrid event may use of the page that raised it: its screen, title bar, launch
 * parameters and web view, a worker for slow tasks, and the way back to the page's script.
 */
public interface EventProcessor {

    Context getContext();

    ActionBar getActionBar();

    /**
     * Told when the page is closed by an event, may be null.
     */
    OnFinishListener getFinishListener();

    void addAccountChangedListener(OnAccountChangedListener listener);

    void removeAccountChangedListener(OnAccountChangedListener listener);

    LaunchHybrid getLoadParams();

    WebViewWrapper getWebViewWrapper();

    /**
     * Runs the task off the main thread.
     */
    void postTask(Runnable runnable);

    /**
     * Calls the page's script function named by callbackId with data as its one argument.
     */
    void sendCallback(String callbackId, String data);
}

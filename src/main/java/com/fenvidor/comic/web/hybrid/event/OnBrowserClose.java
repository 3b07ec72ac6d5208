/*
 * Lets the web page register a callback that is answered whenever an ActivityLifeCycleEvent is
 * posted on the EventBus. process only stores the callback. onCreate registers this object with
 * the default EventBus and onDestroy unregisters it, so events arrive only between those two
 * calls, on the main thread.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.text.TextUtils;

import com.fenvidor.comic.eventbus.ActivityLifeCycleEvent;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.comic.web.hybrid.listener.OnCreateListener;
import com.fenvidor.comic.web.hybrid.listener.OnDestroyListener;
import com.fenvidor.library.util.log.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 页面关闭时通知h5页面
 */

public class OnBrowserClose extends Event implements OnCreateListener, OnDestroyListener {

    private String callback;

    public OnBrowserClose(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(String callback, JSONObject params) {
        // A later call replaces the stored callback; until the first call, events are ignored.
        this.callback = callback;
    }

    @Override
    public boolean isParamRequired() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityLifeCycleEvent event) {
        if (event != null) {
            if (!TextUtils.isEmpty(callback)) {
                try {
                    JSONObject data = new JSONObject();
                    // The 'url' field carries the value returned by event.getActivity().
                    data.put("url", event.getActivity());
                    callback(callback, buildSuccess(data));
                } catch (Exception e) {
                    // If building the payload fails, the same callback is still answered, with the
                    // exception text.
                    callback(callback, buildError(e.toString()));
                    if (Log.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }
}

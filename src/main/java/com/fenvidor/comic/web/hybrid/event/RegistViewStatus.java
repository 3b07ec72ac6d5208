/*
 * Reports the web view's visibility to a callback the page registers: 1 after resume and 0 after
 * stop, while -1 means unknown and is never sent. process stores the callback and sends the
 * current state at once if it is known. The resume, stop and destroy hooks update the shared
 * visibility and callback fields, and notifyVisibility sends only when both are set.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.comic.web.hybrid.HybridEventProcessor;
import com.fenvidor.comic.web.hybrid.listener.OnDestroyListener;
import com.fenvidor.comic.web.hybrid.listener.OnResumeListener;
import com.fenvidor.comic.web.hybrid.listener.OnStopListener;
import com.fenvidor.library.util.log.Log;

import org.json.JSONObject;

/**
 * 监听h5页面生命周期
 */
public class RegistViewStatus extends Event implements OnDestroyListener, OnResumeListener, OnStopListener {
    private String callback;
    /**
     * -1 means unknown, 1 visible and 0 stopped.
     */
    private int visibility = -1;

    public RegistViewStatus(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(final String callback, JSONObject params) {
        this.callback = callback;

        if (processor instanceof HybridEventProcessor) {
            Fragment fragment = ((HybridEventProcessor)processor).getFragment();
            // A fragment that is not resumed keeps the earlier value, so a 0 from an earlier
            // onStop is still reported, and a fresh instance stays at -1 and sends nothing.
            visibility = (fragment != null && fragment.isResumed()) ? 1 : visibility;
        }

        notifyVisibility();
        Log.i(RegistViewStatus.class.getSimpleName(), "handle(), callback: " + callback);
    }

    @Override
    public boolean isParamRequired() {
        return false;
    }

    @Override
    public void onResume() {
        visibility = 1;
        notifyVisibility();
        Log.i(RegistViewStatus.class.getSimpleName(), "onResume()");
    }

    @Override
    public void onStop() {
        visibility = 0;
        notifyVisibility();
        Log.i(RegistViewStatus.class.getSimpleName(), "onEnd()");
    }

    @Override
    public void onDestroy() {
        visibility = -1;
        // Clearing the callback stops any later resume or stop from notifying until process runs
        // again.
        callback = null;
        Log.i(RegistViewStatus.class.getSimpleName(), "onDestroy()");
    }

    private void notifyVisibility() {
        if (visibility == -1 ||TextUtils.isEmpty(callback)) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("isVisible", visibility);
            callback(callback, buildSuccess(data));
            Log.i(RegistViewStatus.class.getSimpleName(), "data: " + data.toString());
        } catch (Exception e) {
            callback(callback, buildEmptyError());
            if (Log.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }
}

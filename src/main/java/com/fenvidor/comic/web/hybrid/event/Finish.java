/*
 * Closes the hosting page when the processor's context is an Activity, then notifies the
 * processor's finish listener if one is set; a non-Activity context does nothing, and no callback
 * is sent.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.app.Activity;

import com.fenvidor.comic.web.hybrid.EventProcessor;

import org.json.JSONObject;

/**
 * 页面关闭事件
 */
public class Finish extends Event {
    public Finish(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(String host, final JSONObject params) {
        if (processor.getContext() instanceof Activity) {
            ((Activity) processor.getContext()).finish();
            if (processor.getFinishListener() != null) {
                processor.getFinishListener().onFinish();
            }
        }
    }
}

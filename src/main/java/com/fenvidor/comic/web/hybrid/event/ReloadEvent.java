/*
 * Passes the page's 'isReload' flag to native code as a sticky NativeReloadEvent, which EventBus
 * keeps so that subscribers registering later still receive the latest one. No reply is sent to
 * the page.
 */
package com.fenvidor.comic.web.hybrid.event;

import com.fenvidor.comic.eventbus.NativeReloadEvent;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.library.util.log.Log;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ReloadEvent extends Event {

    public ReloadEvent(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(String mRefresh, JSONObject params) {
        try {
            // A missing 'isReload', or one that cannot be read as a boolean, throws, so nothing is
            // posted.
            boolean mIsReload = params.getBoolean("isReload");
            EventBus.getDefault().postSticky(new NativeReloadEvent(mIsReload));
            Log.d("nativetoh5reload", "isReload ->" + mIsReload);
        }  catch (JSONException e) {
            Log.d("nativetoh5reload", "isReload ->  error");
            e.printStackTrace();
        }


    }
}

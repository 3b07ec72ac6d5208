/*
 * Answers the "exampass" bridge action by reading the boolean "exampass" parameter and posting it
 * as an ExamPassEvent on the default EventBus; it runs on the dispatching thread and sends no
 * callback.
 */
package com.fenvidor.comic.web.hybrid.event;

import com.fenvidor.comic.eventbus.ExamPassEvent;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.library.util.log.Log;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamPass extends Event {
    public ExamPass(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(String host, JSONObject params) {
        try {
            // A missing or non-boolean value throws JSONException, which is only printed, and
            // nothing is posted.
            boolean isface = params.getBoolean("exampass");
            EventBus.getDefault().post(new ExamPassEvent(isface));
            Log.info("exampass", "exam pass ->" + isface);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Takes a location chosen in the web page, turns it into a Location with Gson, posts it as a
 * LocationEvent on the default EventBus and then closes the hosting activity. No reply goes back
 * through the callback.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.app.Activity;

import com.fenvidor.comic.eventbus.LocationEvent;
import com.fenvidor.comic.rest.model.Location;
import com.fenvidor.comic.util.GsonUtils;
import com.fenvidor.comic.web.hybrid.EventProcessor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Locations extends Event {


    public Locations(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(final String callback, JSONObject params) {
        try {
            // A missing 'location' key throws JSONException, so nothing is posted and the activity
            // stays open.
            String mLoca = params.get("location").toString();
            Location mLocation = GsonUtils.fromJson(mLoca, Location.class);
            EventBus.getDefault().post(new LocationEvent(mLocation));
            if(processor.getContext() instanceof Activity){
                ((Activity)processor.getContext()).finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}

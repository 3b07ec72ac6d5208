/*
 * Handles a page request that turns the action-bar share entry on or off. It writes the share
 * title, description, image and link into the processor's LaunchHybrid, refreshes the fragment's
 * action bar and registers itself for stub clicks, so later clicks on stub 2 report the
 * page-supplied track event. Each path through process ends in a callback to the page, either an
 * empty success or an error text.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.support.v4.app.Fragment;

import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.ui.view.ActionBar;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.comic.web.hybrid.HybridEventProcessor;
import com.fenvidor.comic.web.hybrid.HybridFragment;
import com.fenvidor.library.tracker.manager.KKTrackAgent;
import com.fenvidor.library.util.log.Log;

import org.json.JSONObject;

public class ActionBarShare extends Event implements ActionBar.OnStubClickListener {

    /**
     * The optional "track" object from the last successful request; it is replaced, possibly with
     * null, on each one and read by onStubClick.
     */
    private JSONObject trackParams;

    public ActionBarShare(final EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(String method, JSONObject callbackData) {
        try {
            LaunchHybrid launchHybrid = processor.getLoadParams();

            // Without launch params there is nowhere to store share data, so the request fails
            // before any field is read.
            if (launchHybrid == null) {
                callback(method, buildError("The hybrid launch param is null!"));
                return;
            }

            if (processor instanceof HybridEventProcessor) {
                HybridEventProcessor hybridEventProcessor = (HybridEventProcessor) processor;

                Fragment fragment = hybridEventProcessor.getFragment();

                if (fragment instanceof HybridFragment) {
                    HybridFragment hybridFragment = (HybridFragment) fragment;

                    // getInt throws when "needShare" is missing or not numeric, and the catch
                    // below reports it as an error; only the value 1 turns sharing on, so 0 or 2
                    // turn it off.
                    boolean needShare = callbackData.getInt("needShare") == 1;

                    // The four share fields are required only when sharing is on; a missing one
                    // throws before setNeedShare, so the earlier flag stays unchanged.
                    if (needShare) {
                        String shareTitle = callbackData.getString("shareTitle");

                        String shareDesc = callbackData.getString("shareDesc");

                        String shareImgUrl = callbackData.getString("shareImgUrl");

                        String shareLink = callbackData.getString("shareLink");

                        launchHybrid.setShareTitle(shareTitle)
                                .setShareImgUrl(shareImgUrl)
                                .setShareDesc(shareDesc)
                                .setShareLink(shareLink);
                    }

                    launchHybrid.setNeedShare(needShare);

                    // optJSONObject gives null when "track" is absent, and later clicks then
                    // report nothing.
                    trackParams = callbackData.optJSONObject("track");

                    // Runs after setNeedShare so the rebuilt action bar sees the new flag.
                    hybridFragment.updateActionBar();

                    // Registered on every successful request, after the bar has been updated.
                    processor.getActionBar().addStubClickListener(ActionBarShare.this);

                    callback(method, buildEmptySuccess());
                } else {
                    callback(method, buildError("The fragment is no HybridFragment!"));
                }
            } else {
                callback(method, buildError("EventProcessor is no HybridEventProcessor!"));
            }
        } catch (Exception e) {
            callback(method, buildError(e.toString()));

            if (Log.isLoggable()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStubClick(int stubId) {
        // Only stub id 2 is handled, and only when trackParams is non-empty; a missing
        // "track_event" string or "track_values" object throws, and the exception is only printed.
        if (stubId == 2) {
            {
                if (trackParams != null && trackParams.length() > 0) {
                    try {
                        String trackEvent = trackParams.getString("track_event");

                        JSONObject trackValues = trackParams.getJSONObject("track_values");

                        KKTrackAgent.getInstance().track(trackEvent, trackValues);
                    } catch (Exception e) {
                        if (Log.isLoggable()) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}

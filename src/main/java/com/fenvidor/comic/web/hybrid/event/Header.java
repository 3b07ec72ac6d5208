/*
 * Handles a web page's request to enter or leave full screen and, optionally, to fix the screen
 * orientation. process reads the 'config' and 'fullScreen' strings. It acts only when config is
 * 'screen' and fullScreen is 'show' or 'hide': it tells the hosting HybridFragment to animate into
 * or out of full screen and, while the activity is alive, requests portrait or landscape. Every
 * path, including a thrown exception, answers the page through the callback.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;

import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.comic.web.hybrid.HybridEventProcessor;
import com.fenvidor.comic.web.hybrid.HybridFragment;
import com.fenvidor.library.util.log.Log;

import org.json.JSONObject;

public final class Header extends  Event{
    public Header(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(final String callback, JSONObject params) {
        try {
            // getString throws when either key is absent, so control lands in the catch and the
            // page gets the exception text instead.
            String viewName = params.getString("config");
            String fullScreen = params.getString("fullScreen");
            boolean isValid = false;
            String msg = "success";
            int result = 0;
            JSONObject data = null;
            // Any config other than 'screen' gets the empty error and causes no screen change.
            if ("screen".equals(viewName)) {
                data = new JSONObject();
                boolean isOpen = "show".equals(fullScreen);
                if (isOpen) {
                    data.put("fullScreen", fullScreen);
                    isValid = true;
                } else if ("hide".equals(fullScreen)) {
                    data.put("fullScreen", fullScreen);
                    isValid = true;
                } else {
                    // An unknown value such as 'toggle' yields result 1 with this message, and the
                    // reply carries null data.
                    msg = "can not recognise the fullScreen: " + fullScreen;
                    result = 1;
                }

                // The fragment is reachable only through a HybridEventProcessor; any other
                // processor still gets the success reply but no visual change.
                if (isValid && processor instanceof HybridEventProcessor) {
                    final Fragment fragment = ((HybridEventProcessor) processor).getFragment();
                    if (fragment instanceof HybridFragment) {
                        // A missing 'display' defaults to 0, which leaves the requested
                        // orientation as it is; 1 asks for portrait and 2 for landscape.
                        int orientation = params.optInt("display", 0);
                        ((HybridFragment)fragment).setOrientationState(orientation);
                        ((HybridFragment)fragment).showFullScreenWithAnimation(isOpen);
                        Activity activity = fragment.getActivity();
                        // Orientation is not requested on an activity that is already destroyed.
                        if (!UIUtils.isActivityDestroyed(activity)) {
                            int oldOrientation = activity.getRequestedOrientation();
                            if (orientation == 1) {//竖屏
                                // A new orientation is requested only when it differs from the one
                                // already requested.
                                if (oldOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }
                            } else if (orientation == 2) {//横屏
                                if (oldOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                }
                            }
                        }
                    }
                }
                callback(callback, buildResult(isValid ? data : null, result, msg));
            } else {
                callback(callback, buildEmptyError());
            }
        }catch (Exception e){
            callback(callback, buildError(e.toString()));
            if (Log.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }
}

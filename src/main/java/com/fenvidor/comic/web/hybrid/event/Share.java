/*
 * Opens the share flow for the content described in the params 'data' object and reports to the
 * page twice through the same callback. First comes a 'before' reply with result 1 once the share
 * call returns. Then an 'after' reply follows when the platform listener fires, with result 1 on
 * completion, 0 on error and 2 on cancel. If parsing or starting the share fails, only the empty
 * error is sent.
 */
package com.fenvidor.comic.web.hybrid.event;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.fenvidor.comic.share.ShareManager;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.library.util.log.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class Share extends Event {

    private final static String TAG = "Hybrid_Event_" + Share.class.getSimpleName();

    public Share(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(final String callback, JSONObject params) {
        String resultModel = buildEmptyError();
        try {
            final ShareManager.ShareInfo info = ShareManager.ShareInfo.fromJson(params.getJSONObject("data"));
            ShareManager.getInstance().share(processor.getContext(), info, 3, new PlatformActionListener() {

                // Wraps the share link, the 'after' type, the result code and the platform name
                // (empty when no platform is given) in a success reply.
                private void shareResultCallback(int result, Platform platform) {
                    Log.i(TAG, "shareResultCallback, shareUrl:" + info.url + ", result: " + result + ", platform: " + platform);
                    String afterModel = buildSuccess(buildResult(info.url, "after", result, platform == null ? "" : platform.getName()));
                    callback(callback, afterModel);
                }

                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    shareResultCallback(1, platform);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    shareResultCallback(0, platform);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    shareResultCallback(2, platform);
                }
            });
            resultModel = buildSuccess(buildResult(info.url, "before", 1, null));
            Log.i(TAG, "[callShareWindow] Success!");
        } catch (Exception e) {
            Log.i(TAG, "[callShareWindow] failed : " + e.toString());
        } finally {
            // Sent from finally, so the page always gets this first reply: success after a share
            // has started, or the empty error otherwise.
            callback(callback, resultModel);
        }
    }


    @Override
    public boolean isParamRequired() {
        return true;
    }

    /**
     * Builds the result object for both replies; a null platform becomes an empty string, and a
     * failing put is ignored, so a partly filled object can be returned.
     */
    private JSONObject buildResult(String url, String type, int result, String platform) {
        JSONObject object = new JSONObject();
        try {
            object.put("link", url);
            object.put("type", type);
            object.put("result", result);
            object.put("platform", platform == null ? "" : platform);
        } catch (Exception e) {
            //pass
        } catch (Throwable e) {
            //pass
        }

        return object;
    }
}

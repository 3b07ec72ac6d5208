/*
 * Handles a page request to create a shortcut for a hybrid link. It checks that name, icon and
 * link are all non-empty and reports the first missing one as an error. It then builds a shortcut
 * intent carrying the link and installs it, passing a Picasso Target for the icon. The page gets
 * its answer only when the icon load ends, and success also shows a toast.
 */
package com.fenvidor.comic.web.hybrid.event;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.fenvidor.comic.R;
import com.fenvidor.comic.manager.ShortCutManager;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONObject;

public class Shortcut extends Event {

    public Shortcut(EventProcessor processor) {
        super(processor);
    }

    @Override
    void process(final String callbackId, JSONObject jsonObject) {
        // params
        String name = jsonObject.optString("name");
        // params非空判断, 失败的回调
        if (TextUtils.isEmpty(name)) {
            callback(callbackId, buildError("Shortcut name can not be empty!"));
            return;
        }
        String icon = jsonObject.optString("icon");
        if (TextUtils.isEmpty(icon)) {
            callback(callbackId, buildError("Shortcut icon can not be empty!"));
            return;
        }
        String link = jsonObject.optString("link");
        if (TextUtils.isEmpty(link)) {
            callback(callbackId, buildError("Shortcut link can not be empty!"));
            return;
        }

        // 调创建Shortcut的方法
        createShortcut(name, icon, link, callbackId);
    }

    @Override
    public boolean isParamRequired() {
        return true;
    }

    /**
     * Here url is the icon address from "icon" and hybridUrl is the page link from "link". The
     * link travels in the intent extra, not the icon.
     */
    private void createShortcut(String title, String url, String hybridUrl, final String callbackId) {
        Intent shortcutIntent = ShortCutManager.createShortcutIntent("SHORTCUT_TYPE_HYBRID");
        shortcutIntent.putExtra("intent_key_hybrid_url", hybridUrl);
        // The callbacks are tied to the icon load, so no answer reaches the page until the Target
        // reports a loaded bitmap or a failure.
        ShortCutManager.installShortcut(title, url, shortcutIntent, new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                callback(callbackId, buildEmptySuccess());
                UIUtils.showToast(processor.getContext(), R.string.shortcut_created_success);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // A failed icon load answers with an error and shows no toast.
                callback(callbackId, buildError("Image load fail!"));
            }
        });
    }
}

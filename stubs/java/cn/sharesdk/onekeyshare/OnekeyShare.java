// Stand-in for ShareSDK (outside sign-in and share service; no registry serves it), written from the app's calls.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Shares title and text to the platform set, after the customize callback had its say. Without a
 * platform set there is no picker here to choose one, so the share answers cancelled.
 */
public class OnekeyShare {
    private String platformName;
    private String title;
    private String text;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void setPlatform(String platformName) {
        this.platformName = platformName;
    }

    /** There is no edit screen to skip here. */
    public void setSilent(boolean silent) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform platform = platformName == null ? null : ShareSDK.getPlatform(platformName);
        if (platform == null) {
            if (callback != null) {
                callback.onCancel(null, Platform.ACTION_SHARE);
            }
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }
}

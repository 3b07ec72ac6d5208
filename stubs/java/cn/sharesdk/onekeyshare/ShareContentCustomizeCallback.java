// Stand-in for ShareSDK (outside sign-in and share service; no registry serves it), written from the app's calls.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    /** Called just before sending, to change what goes to this platform. */
    void onShare(Platform platform, Platform.ShareParams params);
}

// Stand-in for ShareSDK (outside sign-in and share service; no registry serves it), written from the app's calls.
package cn.sharesdk.framework;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public final class ShareSDK {
    private static final HashMap<String, Platform> PLATFORMS = new HashMap<>();

    static {
        Platform[] all = {new SinaWeibo(), new QQ(), new QZone(), new Wechat(), new WechatMoments()};
        for (Platform platform : all) {
            PLATFORMS.put(platform.getName(), platform);
        }
    }

    private ShareSDK() {
    }

    /** The platform of that NAME, one instance each; null for a name that is not one of them. */
    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }

    /** No web sign-in takes place here, so there are no cookies to remove. */
    public static void removeCookieOnAuthorize(boolean remove) {
    }
}

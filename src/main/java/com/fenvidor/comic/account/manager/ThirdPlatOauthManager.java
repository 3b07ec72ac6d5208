/*
 * Runs third-party sign-in for Weibo, QQ and WeChat through ShareSDK and reports progress to one
 * UIUpdateListener. Platforms are addressed by the int codes below, which are turned into ShareSDK
 * names for the SDK and back into codes for the listener. authorize drives one attempt: it checks
 * for an Activity and, for WeChat, the installed app, tells the listener it started and clears
 * earlier authorization. It then asks the SDK for the user, and the outcome arrives on the SDK
 * listener.
 */
package com.fenvidor.comic.account.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;

public class ThirdPlatOauthManager {

    private static final String TAG = "KKMH " + ThirdPlatOauthManager.class.getSimpleName();

    /**
     * Created on the first WeChat check and reused afterwards.
     */
    private IWXAPI wxApi;

    /**
     * Platform codes used by authorize, by the listener callbacks and by getPlatformName.
     */
    public static final int SINA_WEIBO = 0;
    public static final int PLATFORM_QQ = 1;
    public static final int WECHAT = 2;

    /**
     * Result values passed to onAuthResult, one for a cancelled attempt and one for WeChat not
     * being installed.
     */
    public static final int AUTH_CANCELED_CODE = 1000;
    public static final int WECHAT_UNINSTALL = 1001;

    private static ThirdPlatOauthManager instance = null;
    /**
     * Only one listener at a time. Each callback checks it when it fires, so results arriving
     * after clearUIUpdateListener are dropped.
     */
    private UIUpdateListener listener;

    private ThirdPlatOauthManager() {

    }

    /**
     * The static synchronized method already locks the class, so the check and the creation happen
     * once even when first calls run concurrently.
     */
    public synchronized static ThirdPlatOauthManager getInstance() {
        if (instance == null) {
            synchronized (ThirdPlatOauthManager.class) {
                instance = new ThirdPlatOauthManager();
            }
        }

        return instance;
    }

    public void setUIUpdateListener(UIUpdateListener listener) {
        this.listener = listener;
    }

    public void clearUIUpdateListener() {
        listener = null;
    }

    public void init(Context context) {
        MobSDK.init(context);
    }

    public void release(Context context) {
    }

    public void authorize(Context context, int platform) {
        // Anything that is not an Activity, null included, is ignored without any listener call.
        if (!(context instanceof Activity)) {
            return;
        }

        doAuthorize(context, platform);
    }

    private void doAuthorize(Context context, int platform) {
        String name = getPlatformName(platform);

        // Codes other than the three platforms give no name and end here silently.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        // without a listener the authorization goes on even if WeChat is missing
        if (platform == WECHAT && !isWechatInstalled(context) && listener != null) {
            listener.onAuthResult(platform, WECHAT_UNINSTALL);
            return;
        }

        // onAuthStart comes before the SDK is touched, so the listener sees start before complete,
        // error or cancel.
        if (listener != null) {
            listener.onAuthStart(platform);
        }

        // Clearing the SDK's stored account before each attempt makes it authorize again instead
        // of reusing an earlier session.
        ShareSDK.removeCookieOnAuthorize(true);
        Platform plat = ShareSDK.getPlatform(name);
        plat.removeAccount(true);

        plat.setPlatformActionListener(null);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int errorCode, HashMap<String, Object> data) {
                // Completion passes the Platform object itself, while error and cancel map its
                // name back to a code.
                if (listener != null && platform != null) {
                    listener.onAuthComplete(platform);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (listener != null && platform != null) {
                    // Unknown names map to SINA_WEIBO through getPlatformIndex.
                    listener.onAuthError(getPlatformIndex(platform.getName()));
                }
            }

            @Override
            public void onCancel(Platform platform, int errorCode) {
                if (listener != null && platform != null) {
                    listener.onAuthResult(getPlatformIndex(platform.getName()), AUTH_CANCELED_CODE);
                }
            }
        });

        boolean isSupportSSO = false;
        plat.SSOSetting(isSupportSSO);
        // 因为有了 removeAccount，所以这里无需判断是否授权
        plat.showUser(null);

    }

    /**
     * Always true, so shouldUseWebOauth is true exactly when neither QQ nor TIM is installed.
     */
    public static boolean isSupported() {
        return true;
    }

    public static boolean shouldUseWebOauth(Context context) {
        return !isQqInstalled(context) && isSupported();
    }

    /**
     * Scans all installed packages for the QQ or TIM package names. A null PackageManager or any
     * exception while listing counts as not installed.
     */
    public static boolean isQqInstalled(Context context) {
        boolean isInstalled = false;
        PackageManager packageManager = context.getPackageManager();

        if (packageManager == null) {
            return isInstalled;
        }

        try {
            List<PackageInfo> pkgs = packageManager.getInstalledPackages(0);
            if (pkgs != null) {
                for (int i = 0; i < pkgs.size(); i++) {
                    String packageName = pkgs.get(i).packageName;
                    if ("com.tencent.mobileqq".equals(packageName) || "com.tencent.tim".equals(packageName)) {
                        isInstalled = true;
                        break;
                    }
                }
            }

        } catch (Exception ignore) {
        }

        return isInstalled;
    }

    /**
     * Returns null for any other code.
     */
    public String getPlatformName(int platfomr) {
        String name = null;

        switch (platfomr) {
            case SINA_WEIBO:
                name = SinaWeibo.NAME;
                break;
            case PLATFORM_QQ:
                name = QQ.NAME;
                break;
            case WECHAT:
                name = Wechat.NAME;
                break;
        }

        return name;
    }

    /**
     * Maps ShareSDK platform names to their app id strings, and other names to null. The WeChat
     * string is the same one isWechatInstalled passes when creating wxApi.
     */
    public String getAppId(String platformName) {
        String id = null;
        if ("SinaWeibo".equals(platformName)) {
            id = "YOUR_WEIBO_APP_ID";
        } else if ("Wechat".equals(platformName)) {
            id = "YOUR_WECHAT_APP_ID";
        } else if ("QQ".equals(platformName)) {
            id = "YOUR_QQ_APP_ID";
        }

        return id;
    }

    /**
     * Falls back to SINA_WEIBO (0) for null or unknown names.
     */
    private int getPlatformIndex(String platformName) {
        int platForm = SINA_WEIBO;

        if ("SinaWeibo".equals(platformName)) {
            platForm = SINA_WEIBO;
        } else if ("QQ".equals(platformName)) {
            platForm = PLATFORM_QQ;
        } else if ("Wechat".equals(platformName)) {
            platForm = WECHAT;
        }

        return platForm;
    }

    private boolean isWechatInstalled(Context context) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        }

        return wxApi.isWXAppInstalled();
    }

    /**
     * Returns lowercase codes for the three ShareSDK names, and null for empty, null or unknown
     * names.
     */
    public static String getPlatformCode(String platformName) {
        String code = null;
        if (TextUtils.isEmpty(platformName)) {
            return code;
        }

        switch (platformName) {
            case "SinaWeibo":
                code = "weibo";
                break;
            case "Wechat":
                code = "wechat";
                break;
            case "QQ":
                code = "qq";
                break;
        }

        return code;
    }

    /**
     * For each attempt the listener gets onAuthStart, then one of onAuthComplete, onAuthError or
     * onAuthResult with AUTH_CANCELED_CODE. A missing WeChat gives onAuthResult with
     * WECHAT_UNINSTALL and no start.
     */
    public interface UIUpdateListener {
        void onAuthStart(int platform);

        void onAuthResult(int platform, int result);

        void onAuthComplete(Platform platform);

        void onAuthError(int platform);
    }

}

/*
 * Shows a bottom share dialog and sends the chosen share through the OnekeyShare library. share or
 * shareWithAdapter opens the dialog from showShareDialog, which fills a fixed list of five
 * platform items and an optional favorites row taken from actionAdapter. Tapping a platform calls
 * shareToPlatform. It first sets a default title and text by type, then registers a per-platform
 * callback that overwrites the share params from ShareInfo, its CustomizeShare entries or its
 * review-share objects. The singleton holds shared state: a fallback image file path written once
 * on a background thread, the adapter from the last call, and a main-looper Handler that posts
 * share results back to the caller's listener.
 */
package com.fenvidor.comic.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fenvidor.comic.R;
import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.rest.model.CustomizeShare;
import com.fenvidor.comic.rest.model.ReviewShareInfo;
import com.fenvidor.comic.share.adapter.ShareActionItemAdapter;
import com.fenvidor.comic.share.adapter.ShareItemAdapter;
import com.fenvidor.comic.share.model.ShareItem;
import com.fenvidor.comic.thread.ThreadPoolUtils;
import com.fenvidor.comic.ui.dialog.CustomDialog;
import com.fenvidor.comic.util.ImageUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.ui.view.linearlistview.LinearListView;
import com.fenvidor.library.util.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ShareManager {
    /**
     * Lazily created by getInstance; every share goes through this one object, so its fields carry
     * over between dialogs.
     */
    private static ShareManager instance;

    /**
     * Set asynchronously by the constructor's pool task. Until that task finishes, or if it
     * throws, this is null, and every fill method that falls back to the local image passes that
     * null on.
     */
    private String imagePath;
    /**
     * Replaced on each shareWithAdapter call. share() passes null here, which hides the favorites
     * row in the next dialog.
     */
    private ShareActionItemAdapter actionAdapter;
    /**
     * Bound to the main looper, so share results posted through it reach the caller's listener on
     * the main thread.
     */
    private Handler handler;

    /**
     * Returns the named ShareSDK platform's isClientValid result. Weibo text uses it to decide
     * whether to append the link.
     */
    public static boolean isPlatformValid(String platformName) {
        return ShareSDK.getPlatform(platformName).isClientValid();
    }

    /**
     * Converts the launcher icon to a bitmap on a pool thread and saves it to a file, keeping only
     * the path for shares that lack an image. Any exception is swallowed and printed only in debug
     * builds, which leaves imagePath null.
     */
    private ShareManager() {
        ThreadPoolUtils.executeMultiple(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = ImageUtils.drawableToBitmap(UIUtils.getDrawable(R.drawable.ic_launcher));
                    imagePath = ImageUtils.saveBitmapToFile(XMApp.getInstance(), bitmap);
                    // The bitmap can be released right after saving because only the file path is
                    // kept.
                    bitmap.recycle();
                } catch (Exception e) {
                    if (Log.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Looper.getMainLooper is used rather than the current thread's looper, so callbacks land
        // on the main thread whichever thread first calls getInstance.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the instance on first use, which also starts the background icon save. A share made
     * immediately afterwards may therefore see imagePath still null.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Opens the dialog with no source tag and no favorites adapter, so the favorites divider is
     * hidden.
     */
    public void share(Context context, ShareInfo shareInfo, int type, PlatformActionListener listener) {
        shareWithAdapter(context, shareInfo, type, null, listener, null);
    }

    /**
     * The adapter must be stored before showShareDialog runs, because setupFavoriteList reads the
     * field rather than a parameter.
     */
    public void shareWithAdapter(Context context, ShareInfo shareInfo, int type, String from, PlatformActionListener listener, ShareActionItemAdapter adapter2) {
        this.actionAdapter = adapter2;
        showShareDialog(context, shareInfo, type, from, listener);
    }

    /**
     * Builds one OnekeyShare request. Defaults from applyShareContent are set first, and the
     * customize callback registered afterwards can overwrite them per platform when the share
     * runs. The caller's listener is wrapped so that results are logged and then delivered on the
     * main thread. The from argument is accepted but not read here.
     */
    public void shareToPlatform(Context context, String platFormName, final ShareInfo info, final int type, String from, PlatformActionListener listener) {
        final PlatformActionListener originListener = listener;
        final OnekeyShare oks = new OnekeyShare();

        // With an empty name no platform is set on the request.
        if (!TextUtils.isEmpty(platFormName)) {
            oks.setPlatform(platFormName);
        }

        oks.setSilent(true);

        applyShareContent(oks, platFormName, type, info);


        // The platform is chosen by name. QQ and QZone share one method, and any other platform
        // name leaves the params as applyShareContent set them.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams params) {
                // Skips filling when the platform is null, or when type is 1 and info is null,
                // because type 1 reads info.customizeShares. For any other type the fill methods
                // run even with null info.
                if (platform != null && (info != null || type != 1)) {
                    if (Wechat.NAME.equals(platform.getName())) {
                        fillWechatParams(platform, params, type, info);
                    } else if (WechatMoments.NAME.equals(platform.getName())) {
                        fillWechatMomentsParams(platform, params, type, info);
                    } else if (SinaWeibo.NAME.equals(platform.getName())) {
                        fillWeiboParams(platform, params, type, info);
                    } else if (QZone.NAME.equals(platform.getName()) || QQ.NAME.equals(platform.getName())) {
                        fillQqParams(platform, params, type, info);
                    }
                }
            }
        });

        // Each of the three results is logged and then posted through handler. The original
        // listener is called only when it is non-null, so passing null still shows and sends the
        // share.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, final int i, final HashMap<String, Object> hashMap) {
                Log.debug("ShareManager", "onComplete platform=" + platform + " , i=" + i + " , hashMap=" + hashMap);
                // Posting, rather than calling directly, makes the caller's listener run on the
                // main thread whatever thread delivers the result.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(originListener != null){
                            originListener.onComplete(platform,i,hashMap);
                        }
                    }
                });

            }

            @Override
            public void onError(final Platform platform, final int i, final Throwable throwable) {
                Log.e("ShareManager", "onError platform=" + platform + " , i=" + i + " , throwable=" + throwable);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(originListener != null){
                            originListener.onError(platform, i, throwable);
                        }
                    }
                });
            }

            @Override
            public void onCancel(final Platform platform, final int i) {
                Log.debug("ShareManager", "onCancel platform=" + platform + " , i=" + i);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(originListener != null){
                            originListener.onCancel(platform, i);
                        }
                    }
                });
            }
        });
        // Starts the share with everything configured above; the customize callback runs later,
        // from inside OnekeyShare.
        oks.show(context);
    }

    /**
     * Sets the default title and text before the per-platform callback can override them. A type
     * outside 1, 2, 3 and 5 to 8 (for example 0 or 4) sets no title, and its text goes through the
     * else branch below.
     */
    private void applyShareContent(OnekeyShare oks, String platFormName, int type, ShareInfo info) {
        switch (type) {
            case 1:
                // Type 1 with null info falls back to a fixed literal title.
                if (info == null) {
                    oks.setTitle("\u6700\u8fd1\u53d1\u73b0\u4e00\u90e8\u8d85\u597d\u770b\u7684\u6f2b\u753b\uff1a");
                } else {
                    // A non-empty customTitle wins. Otherwise the fixed literal is prefixed to
                    // title only when isRecommended is true; for example, with an empty
                    // customTitle, isRecommended false and title "X", the result is "X".
                    oks.setTitle(TextUtils.isEmpty(info.customTitle) ?
                            (info.isRecommended ? "\u6700\u8fd1\u53d1\u73b0\u4e00\u90e8\u8d85\u597d\u770b\u7684\u6f2b\u753b\uff1a" : "") +
                                    info.title : info.customTitle);
                }
                break;
            case 2:
                oks.setTitle(UIUtils.getString(R.string.share_wechat_title));
                break;
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
                // Reads info.title with no null check, so types 3 and 5 to 8 need a non-null info.
                oks.setTitle(info.title);
                break;
        }
        // Types 3 and 5 to 8 use description as the text. Every other type uses customText when
        // info is present and customText is non-empty, or else a fixed literal.
        if ((type == 3)
                || (type == 5)
                || (type == 6)
                || (type == 7)
                || (type == 8)) {
            oks.setText(info.description);
        } else {
            oks.setText((info != null && !TextUtils.isEmpty(info.customText)) ?
                    info.customText :
                    "\u5feb\u770b\uff01\u4e00\u5206\u949f\u4e00\u4e2a\u8d85\u8d5e\u6545\u4e8b\uff01\uff01");
        }
    }

    /**
     * Maps a platform name to its customizeShares key: Wechat 1, WechatMoments 2, QQ 3, QZone 4,
     * SinaWeibo 5. A null or unmatched name, or a missing key, yields null. The Wechat, Moments
     * and Weibo fill methods use the same keys directly.
     */
    private CustomizeShare getCustomizeShare(String shartPlatform, ShareInfo shareInfo) {
        CustomizeShare customizeShare = null;
        if (shartPlatform != null) {
            if (Wechat.NAME.equals(shartPlatform)) {
                customizeShare = shareInfo.customizeShares.get(1);
            } else if (WechatMoments.NAME.equals(shartPlatform)) {
                customizeShare = shareInfo.customizeShares.get(2);
            } else if (SinaWeibo.NAME.equals(shartPlatform)) {
                customizeShare = shareInfo.customizeShares.get(5);
            } else if (QQ.NAME.equals(shartPlatform)) {
                customizeShare = shareInfo.customizeShares.get(3);
            } else if (QZone.NAME.equals(shartPlatform)) {
                customizeShare = shareInfo.customizeShares.get(4);
            }
        }

        return customizeShare;
    }

    /**
     * Overwrites Wechat params per type. Every branch sets the share type to webpage except type
     * 2, which calls setShareType only on Wechat and Moments. A type with no case leaves the
     * defaults from applyShareContent untouched.
     */
    private void fillWechatParams(Platform platform, Platform.ShareParams params, int type, ShareInfo info) {
        CustomizeShare customizeShare;
        switch (type) {
            // Each field of the key-1 entry overrides on its own when non-empty. Title and text
            // otherwise keep their defaults, the URL falls back to info.url, and the image falls
            // back from picture to info.imageUrl to the local imagePath. For example, an entry
            // holding only a title changes the title and leaves the text default.
            case 1: {
                customizeShare = info.customizeShares.get(1);

                if (customizeShare != null && !TextUtils.isEmpty(customizeShare.title)) {
                    params.setTitle(customizeShare.title);
                }

                if (customizeShare != null && !TextUtils.isEmpty(customizeShare.description)) {
                    params.setText(customizeShare.description);
                }

                if (customizeShare != null && !TextUtils.isEmpty(customizeShare.url)) {
                    params.setUrl(customizeShare.url);
                } else {
                    params.setUrl(info.url);
                }

                if (customizeShare != null && !TextUtils.isEmpty(customizeShare.picture)) {
                    params.setImageUrl(customizeShare.picture);
                } else {
                    if (!TextUtils.isEmpty(info.imageUrl)) {
                        params.setImageUrl(info.imageUrl);
                    } else {
                        params.setImagePath(imagePath);
                    }
                }
                params.setShareType(Platform.SHARE_WEBPAGE);
                break;
            }
            // Ignores info entirely: the link and text come from string resources and the image is
            // always the local launcher-icon file.
            case 2: {
                params.setUrl(UIUtils.getString(R.string.wxmh_share_url));
                params.setText(UIUtils.getString(R.string.share_wechat_desc));
                params.setShareType(Platform.SHARE_WEBPAGE);
                params.setImagePath(imagePath);
                break;
            }
            // Title and text stay as applyShareContent set them from info. Only the URL and image
            // are set, with the image falling back to the local file when imageUrl is empty.
            case 3: {
                params.setUrl(info.url);
                params.setShareType(Platform.SHARE_WEBPAGE);
                if (!TextUtils.isEmpty(info.imageUrl)) {
                    params.setImageUrl(info.imageUrl);
                } else {
                    params.setImagePath(imagePath);
                }
                break;
            }
            // Creates a default ReviewShareInfo when none exists and stores it on info, so later
            // shares of the same ShareInfo reuse it. The URL falls back to info.url only when the
            // review URL is null; an empty string is passed through as is. The text repeats the
            // review title.
            case 5:
            case 7: {
                if (info.wechatReviewShare == null) {
                    info.wechatReviewShare = new ReviewShareInfo(UIUtils.getString(R.string.app_name), UIUtils.getString(R.string.wxmh_share_url), "");
                }
                params.setUrl(info.wechatReviewShare.getShareUrl() == null ? info.url : info.wechatReviewShare.getShareUrl());
                params.setTitle(info.wechatReviewShare.getShareTitle());
                params.setShareType(Platform.SHARE_WEBPAGE);
                if (!TextUtils.isEmpty(info.wechatReviewShare.getShareImage())) {
                    params.setImageUrl(info.wechatReviewShare.getShareImage());
                } else {
                    params.setImagePath(imagePath);
                }
                params.setText(info.wechatReviewShare.getShareTitle());
                break;
            }
            // Copies url, title and description straight from info, and passes imageUrl to
            // setImagePath.
            case 8: {
                params.setUrl(info.url);
                params.setTitle(info.title);
                params.setShareType(Platform.SHARE_WEBPAGE);
                params.setImagePath(info.imageUrl);
                params.setText(info.description);
                break;
            }
        }
    }

    /**
     * Uses the same rules as fillWechatParams with customizeShares key 2. Type 2 sets the text
     * from a Moments-specific resource instead. Type 6 is handled here like types 5 and 7, while
     * the Wechat method has no type 6 case.
     */
    private void fillWechatMomentsParams(Platform platform, Platform.ShareParams params, int type, ShareInfo info) {
        CustomizeShare customizeShare;
        switch (type) {
            // The key-2 entry overrides each field only when that field is non-empty, and the
            // image falls back from picture to info.imageUrl to the local file.
            case 1: {
                customizeShare = info.customizeShares.get(2);
                if (customizeShare != null && !TextUtils.isEmpty(customizeShare.title)) {
                    params.setTitle(customizeShare.title);
                }

                if (customizeShare != null && !TextUtils.isEmpty(customizeShare.description)) {
                    params.setText(customizeShare.description);
                }

                if (customizeShare != null && !TextUtils.isEmpty(customizeShare.url)) {
                    params.setUrl(customizeShare.url);
                } else {
                    params.setUrl(info.url);
                }

                params.setShareType(Platform.SHARE_WEBPAGE);

                if (customizeShare != null && !TextUtils.isEmpty(customizeShare.picture)) {
                    params.setImageUrl(customizeShare.picture);
                } else {
                    if (!TextUtils.isEmpty(info.imageUrl)) {
                        params.setImageUrl(info.imageUrl);
                    } else {
                        params.setImagePath(imagePath);
                    }
                }
                break;
            }
            // Like Wechat type 2 it ignores info and always uses the local launcher image with the
            // app share link.
            case 2: {
                params.setUrl(UIUtils.getString(R.string.wxmh_share_url));
                params.setShareType(Platform.SHARE_WEBPAGE);
                params.setText(UIUtils.getString(R.string.share_wechat_moment_title));
                params.setImagePath(imagePath);
                break;
            }
            case 3: {
                params.setUrl(info.url);
                params.setShareType(Platform.SHARE_WEBPAGE);
                if (!TextUtils.isEmpty(info.imageUrl)) {
                    params.setImageUrl(info.imageUrl);
                } else {
                    params.setImagePath(imagePath);
                }
                break;
            }
            // The default review share is created lazily and kept on info.momentsReviewShare,
            // where types 5, 6 and 7 all read it.
            case 5:
            case 7: {
                if (info.momentsReviewShare == null) {
                    info.momentsReviewShare = new ReviewShareInfo(UIUtils.getString(R.string.app_name), UIUtils.getString(R.string.wxmh_share_url), "");
                }
                params.setUrl(info.momentsReviewShare.getShareUrl() == null ? info.url : info.momentsReviewShare.getShareUrl());
                params.setTitle(info.momentsReviewShare.getShareTitle());
                params.setShareType(Platform.SHARE_WEBPAGE);
                if (!TextUtils.isEmpty(info.momentsReviewShare.getShareImage())) {
                    params.setImageUrl(info.momentsReviewShare.getShareImage());
                } else {
                    params.setImagePath(imagePath);
                }
                params.setText(info.momentsReviewShare.getShareTitle());
                break;
            }
            // Identical to the types 5 and 7 branch: it fills the same momentsReviewShare fields.
            case 6: {
                if (info.momentsReviewShare == null) {
                    info.momentsReviewShare = new ReviewShareInfo(UIUtils.getString(R.string.app_name), UIUtils.getString(R.string.wxmh_share_url), "");
                }
                params.setUrl(info.momentsReviewShare.getShareUrl() == null ? info.url : info.momentsReviewShare.getShareUrl());
                params.setTitle(info.momentsReviewShare.getShareTitle());
                params.setShareType(Platform.SHARE_WEBPAGE);
                if (!TextUtils.isEmpty(info.momentsReviewShare.getShareImage())) {
                    params.setImageUrl(info.momentsReviewShare.getShareImage());
                } else {
                    params.setImagePath(imagePath);
                }
                params.setText(info.momentsReviewShare.getShareTitle());
                break;
            }
        }
    }

    /**
     * Overwrites Weibo params per type. Every type except 1 clears the URL, which leaves any link
     * to the text (type 2), a shortened link (type 3) or nothing (types 5 to 7).
     */
    private void fillWeiboParams(Platform platform, Platform.ShareParams params, int type, ShareInfo info) {
        CustomizeShare customizeShare;
        switch (type) {
            case 1: {
                customizeShare = info.customizeShares.get(5);
                // The URL is set only when the Weibo client is not valid, falling back from the
                // custom URL to info.url to the app share-link resource. With a valid client the
                // URL is left as OnekeyShare had it.
                boolean isClientValid = platform.isClientValid();
                if (!isClientValid) {
                    if (customizeShare != null && !TextUtils.isEmpty(customizeShare.url)) {
                        params.setUrl(customizeShare.url);
                    } else {
                        if (TextUtils.isEmpty(info.url)) {
                            params.setUrl(UIUtils.getString(R.string.wxmh_share_url));
                        } else {
                            params.setUrl(info.url);
                        }
                    }
                }

                // The title falls back from the custom title to weiboTitle. If both are empty, the
                // applyShareContent title stays.
                if (customizeShare != null && !TextUtils.isEmpty(customizeShare.title)) {
                    params.setTitle(customizeShare.title);
                } else {
                    if (!TextUtils.isEmpty(info.weiboTitle)) {
                        params.setTitle(info.weiboTitle);
                    }
                }

                if (customizeShare != null && !TextUtils.isEmpty(customizeShare.picture)) {
                    params.setImageUrl(customizeShare.picture);
                } else {
                    if (!TextUtils.isEmpty(info.imageUrl)) {
                        params.setImageUrl(info.imageUrl);
                    } else {
                        params.setImagePath(imagePath);
                    }
                }

                // The custom description wins. Otherwise, when weiboText is empty, the text is a
                // fixed literal preceded, only if isRecommended, by literal + title + literal. A
                // non-empty weiboText is used instead. Either way info.url is appended with no
                // separator only when the Weibo client is valid; for example, weiboText "W" and
                // url "u" give "Wu".
                if (customizeShare != null
                        && !TextUtils.isEmpty(customizeShare.description)) {
                    params.setText(customizeShare.description);
                } else {
                    params.setText(TextUtils.isEmpty(info.weiboText) ?
                                    (info.isRecommended ? "\u6700\u8fd1\u53d1\u73b0\u4e00\u90e8\u8d85\u597d\u770b\u7684\u6f2b\u753b\uff1a" + info.title
                                            + "\uff0c\u548c\u6211\u4e00\u8d77\u6765\u770b\u5427\uff5e"
                                            : "") + "\uff08\u6765\u81ea@SampleReader \uff09 \u5b8c\u6574\u5185\u5bb9\u6233\uff1a"
                                            + (isWeiboClientValid() ? info.url : "")
                                    : info.weiboText + (isWeiboClientValid() ? info.url : "")
                    );
                }
                break;
            }
            // Puts the app share link into the text after the share_weibo string, since the URL is
            // cleared.
            case 2: {
                params.setUrl("");
                params.setText(UIUtils.getString(R.string.share_weibo) + UIUtils.getString(R.string.wxmh_share_url));
                params.setImagePath(imagePath);
                break;
            }
            // Builds the text from parts. info.type 1 suppresses the title unless there is no
            // description. With a title and a description the two are joined by one space. The
            // result is followed by a fixed literal and platform.getShortLintk(info.url, false).
            // For example, info.type 0 with title "T" and description "D" gives "T D" + literal +
            // link, while info.type 1 gives "D" + literal + link.
            case 3: {
                params.setUrl("");
                params.setTitle(info.title);
                if(!TextUtils.isEmpty(info.imageUrl)){
                    params.setImageUrl(info.imageUrl);
                }else{
                    params.setImagePath(imagePath);
                }
                StringBuilder sb = new StringBuilder();
                boolean hasTitle = false;
                if(info.type != 1 && !TextUtils.isEmpty(info.title)){
                    sb.append(info.title);
                    hasTitle = true;
                }
                if (!TextUtils.isEmpty(info.description)) {
                    if (hasTitle) {
                        sb.append(" ");
                    }
                    sb.append(info.description);
                } else if(!hasTitle){
                    sb.append(info.title);
                }
                sb.append("\uff08\u6765\u81ea@SampleReader \uff09 \u5b8c\u6574\u5185\u5bb9\u6233\uff1a").append(platform.getShortLintk(info.url, false));
                params.setText(sb.toString());
                break;
            }
            // Title and text are both the review title. The default ReviewShareInfo is created
            // once and kept on info.weiboReviewShare.
            case 5: {
                params.setUrl("");
                if (info.weiboReviewShare == null) {
                    info.weiboReviewShare = new ReviewShareInfo(UIUtils.getString(R.string.app_name), UIUtils.getString(R.string.wxmh_share_url), "");
                }
                params.setTitle(info.weiboReviewShare.getShareTitle());
                if (!TextUtils.isEmpty(info.weiboReviewShare.getShareImage())) {
                    params.setImageUrl(info.weiboReviewShare.getShareImage());
                } else {
                    params.setImagePath(imagePath);
                }
                params.setText(info.weiboReviewShare.getShareTitle());
                break;
            }
            // Types 6 and 7 do exactly what type 5 does: clear the URL and use the
            // weiboReviewShare title, image and text.
            case 7:
            case 6: {
                params.setUrl("");
                if (info.weiboReviewShare == null) {
                    info.weiboReviewShare = new ReviewShareInfo(UIUtils.getString(R.string.app_name), UIUtils.getString(R.string.wxmh_share_url), "");
                }
                params.setTitle(info.weiboReviewShare.getShareTitle());
                if (!TextUtils.isEmpty(info.weiboReviewShare.getShareImage())) {
                    params.setImageUrl(info.weiboReviewShare.getShareImage());
                } else {
                    params.setImagePath(imagePath);
                }
                params.setText(info.weiboReviewShare.getShareTitle());
                break;
            }
        }
    }

    /**
     * Handles both QQ and QZone, so type 1 looks up the custom entry by platform name (key 3 or
     * 4). These branches set titleUrl, site and siteUrl, and only types 2 and 5 to 7 also set url.
     */
    private void fillQqParams(Platform platform, Platform.ShareParams params, int type, ShareInfo info) {
        CustomizeShare customizeShare;
        switch (type) {
            case 1: {
                // getCustomizeShare returns null for a missing key, and every use of
                // customizeShare below checks for null first.
                customizeShare = getCustomizeShare(platform.getName(), info);

                if (customizeShare != null && !TextUtils.isEmpty(customizeShare.title)) {
                    params.setTitle(customizeShare.title);
                }

                if (customizeShare != null && !TextUtils.isEmpty(customizeShare.url)) {
                    params.setTitleUrl(customizeShare.url);
                } else {
                    params.setTitleUrl(info.url);
                }

                if (customizeShare != null && !TextUtils.isEmpty(customizeShare.picture)) {
                    params.setImageUrl(customizeShare.picture);
                } else {
                    if (!TextUtils.isEmpty(info.imageUrl)) {
                        params.setImageUrl(info.imageUrl);
                    } else {
                        params.setImagePath(imagePath);

                    }
                }

                // The site name is always the app name resource; the site URL is set at the end of
                // this branch.
                params.setSite(UIUtils.getString(R.string.app_name));

                // The text falls back from the custom description to customText to the same fixed
                // literal that applyShareContent uses.
                if (customizeShare != null && !TextUtils.isEmpty(customizeShare.description)) {
                    params.setText(customizeShare.description);
                } else {
                    params.setText(TextUtils.isEmpty(info.customText) ? "\u5feb\u770b\uff01\u4e00\u5206\u949f\u4e00\u4e2a\u8d85\u8d5e\u6545\u4e8b\uff01\uff01" : info.customText);
                }

                params.setSiteUrl(UIUtils.getString(R.string.wxmh_share_url));
                break;
            }
            // Ignores info: url, titleUrl and siteUrl all take the app share-link resource, and
            // the image is the local file.
            case 2: {
                params.setUrl(UIUtils.getString(R.string.wxmh_share_url));
                params.setText(UIUtils.getString(R.string.share_wechat_desc));
                params.setTitleUrl(UIUtils.getString(R.string.wxmh_share_url));
                params.setSite(UIUtils.getString(R.string.app_name));
                params.setSiteUrl(UIUtils.getString(R.string.wxmh_share_url));
                params.setImagePath(imagePath);
                break;
            }
            // The site label is set to info.description, and both the title link and the site link
            // are info.url.
            case 3: {
                params.setTitleUrl(info.url);
                params.setSite(info.description);
                params.setShareType(Platform.SHARE_WEBPAGE);
                if (!TextUtils.isEmpty(info.imageUrl)) {
                    params.setImageUrl(info.imageUrl);
                } else {
                    params.setImagePath(imagePath);
                }
                params.setSiteUrl(info.url);
                break;
            }
            // url and titleUrl get the same value, which is the review URL or, when that is null,
            // info.url. The default ReviewShareInfo is stored on info.qqReviewShare for reuse.
            case 5:
            case 7: {
                if (info.qqReviewShare == null) {
                    info.qqReviewShare = new ReviewShareInfo(UIUtils.getString(R.string.app_name), UIUtils.getString(R.string.wxmh_share_url), "");
                }
                params.setTitleUrl(info.qqReviewShare.getShareUrl() == null ? info.url : info.qqReviewShare.getShareUrl());
                params.setUrl(info.qqReviewShare.getShareUrl() == null ? info.url : info.qqReviewShare.getShareUrl());
                params.setTitle(info.qqReviewShare.getShareTitle());
                if (!TextUtils.isEmpty(info.qqReviewShare.getShareImage())) {
                    params.setImageUrl(info.qqReviewShare.getShareImage());
                } else {
                    params.setImagePath(imagePath);
                }
                params.setText(info.qqReviewShare.getShareTitle());
                break;
            }
            // Same result as types 5 and 7; only the order of the url and titleUrl calls differs.
            case 6: {
                if (info.qqReviewShare == null) {
                    info.qqReviewShare = new ReviewShareInfo(UIUtils.getString(R.string.app_name), UIUtils.getString(R.string.wxmh_share_url), "");
                }
                params.setUrl(info.qqReviewShare.getShareUrl() == null ? info.url : info.qqReviewShare.getShareUrl());
                params.setTitleUrl(info.qqReviewShare.getShareUrl() == null ? info.url : info.qqReviewShare.getShareUrl());
                params.setTitle(info.qqReviewShare.getShareTitle());
                if (!TextUtils.isEmpty(info.qqReviewShare.getShareImage())) {
                    params.setImageUrl(info.qqReviewShare.getShareImage());
                } else {
                    params.setImagePath(imagePath);
                }
                params.setText(info.qqReviewShare.getShareTitle());
                break;
            }
        }
    }

    /**
     * Creates a cancelable bottom dialog from share_layout with a slide animation. Both list
     * setups look up views through the builder, so they run before show().
     */
    private void showShareDialog(Context context, final ShareInfo info, final int type, String from, final PlatformActionListener listener) {

        final CustomDialog.Builder builder = CustomDialog.Builder.create(context, R.layout.share_layout)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setAnimationStyle(R.style.slide_bottom_anim);

        setupShareItems(builder, from, info, context, type, listener);

        setupFavoriteList(builder);

        builder.show();
    }

    /**
     * Lays the favorites out horizontally. When there is no adapter or it has no data, only the
     * divider is hidden and the RecyclerView gets no adapter. Otherwise a listener is added that
     * dismisses this dialog on any favorites click, and then the adapter is attached.
     */
    private void setupFavoriteList(final CustomDialog.Builder builder) {
        RecyclerView recyclerView = (RecyclerView) builder.findView(R.id.share_items_fav);
        View view = builder.findView(R.id.share_items_fav_divide);

        LinearLayoutManager manager = new LinearLayoutManager(XMApp.getInstance(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);

        recyclerView.setHasFixedSize(true);

        if (actionAdapter == null || actionAdapter.getDataCount() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            // Captures this builder, so the listener dismisses the dialog that was open when it
            // was added.
            actionAdapter.addOnActionItemClickListener(new OnActionItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    builder.dismiss();
                }
            });
            recyclerView.setAdapter(actionAdapter);
        }
    }

    private void setupShareItems(final CustomDialog.Builder builder, final String from, final ShareInfo info, final Context context, final int type, final PlatformActionListener listener) {
        // The cancel button only dismisses the dialog; no listener callback is sent.
        builder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        final LinearListView linearListView = (LinearListView) builder.findView(R.id.share_items);

        if (!TextUtils.isEmpty("")) {
            TextView tvTitle = (TextView) builder.findView(R.id.tv_title);
            tvTitle.setText("");
            tvTitle.setTextColor(UIUtils.getColor(R.color.color_F35141));
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_share_red_packet, 0, 0, 0);
        }

        // The list order is fixed (Weibo, Wechat, QQ, QZone, Moments), and the click position
        // indexes back into this list through adapter.getShareItem.
        List<ShareItem> items = new ArrayList<>();
        items.add(new ShareItem(R.drawable.ic_share_weibo, R.string.share_2_weibo, SinaWeibo.NAME));
        items.add(new ShareItem(R.drawable.ic_share_wechat, R.string.share_2_wechat, Wechat.NAME));
        items.add(new ShareItem(R.drawable.ic_share_qq, R.string.share_2_qq, QQ.NAME));
        items.add(new ShareItem(R.drawable.ic_share_qq_zone, R.string.share_2_qzone, QZone.NAME));
        items.add(new ShareItem(R.drawable.ic_share_circle_friends, R.string.share_2_friend_circle, WechatMoments.NAME));

        final ShareItemAdapter adapter = new ShareItemAdapter(context, items);

        linearListView.setAdapter(adapter);
        linearListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView linearListView, View view, int position, long id) {

                ShareItem item = adapter.getShareItem(position);

                // A null or disabled item returns before dismissing, so the dialog stays open.
                if (item == null || item.isDisabled()) {
                    return;
                }

                // An item with an empty platform name starts no share, but the dialog is still
                // dismissed.
                if (!TextUtils.isEmpty(item.platformName)) {
                    shareToPlatform(context, item.platformName, info, type, from, listener);
                }
                builder.dismiss();
            }
        });
    }

    /**
     * Used by the Weibo type 1 text to decide whether to append info.url.
     */
    private boolean isWeiboClientValid() {
        return isPlatformValid(SinaWeibo.NAME);
    }

    /**
     * Share content passed into the dialog and read by the fill methods. The review-share fields
     * are filled with defaults on first use and then kept. customizeShares is keyed as in
     * getCustomizeShare and starts empty, so the type 1 branches fall back to the plain fields.
     */
    public static class ShareInfo {
        /**
         * Defaults to true, which adds the fixed literal prefix to the type 1 title and to the
         * default Weibo text.
         */
        public boolean isRecommended = true;
        public boolean isAllowed = true;
        /**
         * Package-private and starts empty; the fill methods and getCustomizeShare read it without
         * a null check, so it must stay non-null.
         */
        SparseArray<CustomizeShare> customizeShares = new SparseArray<>();
        public String title;
        public String url;
        public String imageUrl;
        public String description;
        public boolean isAutoShare = true;
        /**
         * Read only by the Weibo type 3 branch, where the value 1 drops the title when a
         * description exists.
         */
        public int type = 0;
        public String weiboTitle;
        /**
         * customTitle, customText and weiboText are private but are read directly by ShareManager,
         * the enclosing class.
         */
        private String customTitle;
        private String customText;
        private String weiboText;
        /**
         * The four review-share fields are replaced with a ReviewShareInfo built from the app name
         * and share link the first time their platform shares with type 5, 6 or 7.
         */
        public ReviewShareInfo wechatReviewShare;
        public ReviewShareInfo momentsReviewShare;
        public ReviewShareInfo weiboReviewShare;
        public ReviewShareInfo qqReviewShare;

        public ShareInfo(String title, String url, String imageUrl, String description, int type) {
            this.title = title;
            this.url = url;
            this.imageUrl = imageUrl;
            this.description = description;
            this.type = type;
        }

        /**
         * Returns null for a null or empty object. The title defaults to the app name resource,
         * the other keys come from optString (empty string when absent), and type is always 0.
         */
        public static ShareInfo fromJson(JSONObject object) {
            if (object == null || object.length() == 0) {
                return null;
            }

            return new ShareInfo(
                    object.optString("title", UIUtils.getString(R.string.app_name)),
                    object.optString("link"),
                    object.optString("imgUrl"),
                    object.optString("desc"), 0);
        }
    }
}

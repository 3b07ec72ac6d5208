/*
 * Turns a server image URL into a size-specific variant by appending a width code chosen from the
 * device's screen width and the place the image is shown in, optionally marked for low quality.
 * loadScreenMetrics must run once with an activity before any URL is rewritten, because it reads
 * the screen size and fills the suffix table that buildUrl looks up. Callers normally use
 * getAdaptiveUrl, which picks the low or high quality form from the low-traffic preference and the
 * current network type. Until the table exists, every URL is returned unchanged.
 */
package com.fenvidor.comic.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fenvidor.comic.storage.PreferencesStorageUtils;
import com.fenvidor.comic.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class ImageQualityManager {


    private static ImageQualityManager instance;
    private int screenWidth, screenHeight;
    /**
     * Maps each FROM placement to its size code, such as "c.w720" or "c.w720.ad". It stays null
     * until loadScreenMetrics runs, and buildUrl treats null as "leave the URL as it is".
     */
    private Map<FROM, String> urlSuffixes;


    private ImageQualityManager() {

    }

    /**
     * Creates the single instance lazily on the first call, and every later call returns that same
     * object, so the suffix table is shared app-wide.
     */
    public synchronized static ImageQualityManager getInstance() {
        if (instance == null) {
            synchronized (ImageQualityManager.class) {
                if (instance == null) {
                    instance = new ImageQualityManager();
                }
            }
        }
        return instance;
    }


    /**
     * 加载屏幕大小
     */
    public void loadScreenMetrics(Activity activity) {
        // 加载屏幕大小
        if (activity == null || urlSuffixes != null) {
            // A null activity gives nothing to measure. Once the table exists, later calls stop
            // here, so the table reflects only the width seen on the first successful call and is
            // not rebuilt after rotation.
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the default display's size in pixels. Only the width is used to choose a
        // size band.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Must come after the width is stored, because the band is chosen from screenWidth.
        buildQualityMap();
    }

    /**
     * 建立映射关系
     */
    private synchronized void buildQualityMap() {
        // Puts into the existing map if there is one, so a rebuild overwrites the same keys
        // instead of starting fresh.
        if (urlSuffixes == null) {
            urlSuffixes = new HashMap<>();
        }
        // Width bands are 480 or less, 481 to 540, 541 to 640, 641 to 720, 721 to 900, and over
        // 900. For example, a 1080 px screen takes the last band, so COMIC_ITEM gets "c.w1080". A
        // 720 px screen takes the 641 to 720 band and gets "c.w720". Each band writes the same
        // keys, only with different widths.
        if (screenWidth <= 480) {
            urlSuffixes.put(FROM.BANNER, "c.w480");
            urlSuffixes.put(FROM.POPULAR, "c.w150");
            urlSuffixes.put(FROM.WEEK_RANK, "c.w150");
            urlSuffixes.put(FROM.NEW_TOPIC, "c.w480");
            urlSuffixes.put(FROM.RECOMMEND, "c.w150");
            urlSuffixes.put(FROM.OFFICIAL_EVENT, "c.w230");
            // Codes ending in ".ad" mark ad placements, and buildUrl never adds the low quality
            // marker to these.
            urlSuffixes.put(FROM.COMIC_FLOAT_AD, "c.w230.ad");
            urlSuffixes.put(FROM.SEARCH_CATEGORY, "c.w110");
            urlSuffixes.put(FROM.COMIC_BRIEF_H5, "c.w480");
            urlSuffixes.put(FROM.PROFILE_AVATAR, "c.w110");
            urlSuffixes.put(FROM.TOPIC_BANNER, "c.w480");
            urlSuffixes.put(FROM.TOPIC_ITEM_BANNER, "c.w150");
            urlSuffixes.put(FROM.COMIC_ITEM, "c.w480");
            urlSuffixes.put(FROM.FULL_WIDTH_ADV, "c.w480.ad");
            urlSuffixes.put(FROM.COMMENT_AVATAR, "c.w50");
            urlSuffixes.put(FROM.AUTHOR_AVATAR, "c.w110");
            urlSuffixes.put(FROM.AUTHOR_TOPIC_ITEM, "c.w150");
            urlSuffixes.put(FROM.MSG_AVATAR, "c.w50");
            urlSuffixes.put(FROM.MSG_PIC, "c.w110");
            urlSuffixes.put(FROM.FEED_AVATAR, "c.w50");
            // The feed codes already carry ".jpg", because buildUrl appends them after a dash with
            // no extension handling and no low quality marker.
            urlSuffixes.put(FROM.FEED_IMAGE_SINGLE, "c.w310.jpg");
            urlSuffixes.put(FROM.FEED_IMAGE_MANY, "c.w150.jpg");
            urlSuffixes.put(FROM.FEED_FULL_SCREEN, "c.w480.jpg");
        } else if (screenWidth > 480 && screenWidth <= 540) {
            urlSuffixes.put(FROM.BANNER, "c.w540");
            urlSuffixes.put(FROM.POPULAR, "c.w170");
            urlSuffixes.put(FROM.WEEK_RANK, "c.w170");
            urlSuffixes.put(FROM.NEW_TOPIC, "c.w540");
            urlSuffixes.put(FROM.RECOMMEND, "c.w170");
            urlSuffixes.put(FROM.OFFICIAL_EVENT, "c.w250");
            urlSuffixes.put(FROM.COMIC_FLOAT_AD, "c.w250.ad");
            urlSuffixes.put(FROM.SEARCH_CATEGORY, "c.w120");
            urlSuffixes.put(FROM.COMIC_BRIEF_H5, "c.w540");
            urlSuffixes.put(FROM.PROFILE_AVATAR, "c.w120");
            urlSuffixes.put(FROM.TOPIC_BANNER, "c.w540");
            urlSuffixes.put(FROM.TOPIC_ITEM_BANNER, "c.w170");
            urlSuffixes.put(FROM.COMIC_ITEM, "c.w540");
            urlSuffixes.put(FROM.FULL_WIDTH_ADV, "c.w540.ad");
            urlSuffixes.put(FROM.COMMENT_AVATAR, "c.w50");
            urlSuffixes.put(FROM.AUTHOR_AVATAR, "c.w120");
            urlSuffixes.put(FROM.AUTHOR_TOPIC_ITEM, "c.w170");
            urlSuffixes.put(FROM.MSG_AVATAR, "c.w50");
            urlSuffixes.put(FROM.MSG_PIC, "c.w120");
            urlSuffixes.put(FROM.FEED_AVATAR, "c.w50");
            urlSuffixes.put(FROM.FEED_IMAGE_SINGLE, "c.w350.jpg");
            urlSuffixes.put(FROM.FEED_IMAGE_MANY, "c.w170.jpg");
            urlSuffixes.put(FROM.FEED_FULL_SCREEN, "c.w540.jpg");
        } else if (screenWidth > 540 && screenWidth <= 640) {
            urlSuffixes.put(FROM.BANNER, "c.w640");
            urlSuffixes.put(FROM.POPULAR, "c.w190");
            urlSuffixes.put(FROM.WEEK_RANK, "c.w230");
            urlSuffixes.put(FROM.NEW_TOPIC, "c.w600");
            urlSuffixes.put(FROM.RECOMMEND, "c.w190");
            urlSuffixes.put(FROM.OFFICIAL_EVENT, "c.w290");
            urlSuffixes.put(FROM.COMIC_FLOAT_AD, "c.w290.ad");
            urlSuffixes.put(FROM.SEARCH_CATEGORY, "c.w150");
            urlSuffixes.put(FROM.COMIC_BRIEF_H5, "c.w640");
            urlSuffixes.put(FROM.PROFILE_AVATAR, "c.w170");
            urlSuffixes.put(FROM.TOPIC_BANNER, "c.w640");
            urlSuffixes.put(FROM.TOPIC_ITEM_BANNER, "c.w230");
            urlSuffixes.put(FROM.COMIC_ITEM, "c.w640");
            urlSuffixes.put(FROM.FULL_WIDTH_ADV, "c.w640.ad");
            urlSuffixes.put(FROM.COMMENT_AVATAR, "c.w70");
            urlSuffixes.put(FROM.AUTHOR_AVATAR, "c.w170");
            urlSuffixes.put(FROM.AUTHOR_TOPIC_ITEM, "c.w230");
            urlSuffixes.put(FROM.MSG_AVATAR, "c.w70");
            urlSuffixes.put(FROM.MSG_PIC, "c.w170");
            urlSuffixes.put(FROM.FEED_AVATAR, "c.w70");
            urlSuffixes.put(FROM.FEED_IMAGE_SINGLE, "c.w410.jpg");
            urlSuffixes.put(FROM.FEED_IMAGE_MANY, "c.w210.jpg");
            urlSuffixes.put(FROM.FEED_FULL_SCREEN, "c.w640.jpg");
        } else if (screenWidth > 640 && screenWidth <= 720) {
            urlSuffixes.put(FROM.BANNER, "c.w720");
            urlSuffixes.put(FROM.POPULAR, "c.w230");
            urlSuffixes.put(FROM.WEEK_RANK, "c.w230");
            urlSuffixes.put(FROM.NEW_TOPIC, "c.w680");
            urlSuffixes.put(FROM.RECOMMEND, "c.w230");
            urlSuffixes.put(FROM.OFFICIAL_EVENT, "c.w350");
            urlSuffixes.put(FROM.COMIC_FLOAT_AD, "c.w350.ad");
            urlSuffixes.put(FROM.SEARCH_CATEGORY, "c.w150");
            urlSuffixes.put(FROM.COMIC_BRIEF_H5, "c.w720");
            urlSuffixes.put(FROM.PROFILE_AVATAR, "c.w170");
            urlSuffixes.put(FROM.TOPIC_BANNER, "c.w720");
            urlSuffixes.put(FROM.TOPIC_ITEM_BANNER, "c.w230");
            urlSuffixes.put(FROM.COMIC_ITEM, "c.w720");
            urlSuffixes.put(FROM.FULL_WIDTH_ADV, "c.w720.ad");
            urlSuffixes.put(FROM.COMMENT_AVATAR, "c.w70");
            urlSuffixes.put(FROM.AUTHOR_AVATAR, "c.w170");
            urlSuffixes.put(FROM.AUTHOR_TOPIC_ITEM, "c.w230");
            urlSuffixes.put(FROM.MSG_AVATAR, "c.w70");
            urlSuffixes.put(FROM.MSG_PIC, "c.w170");
            urlSuffixes.put(FROM.FEED_AVATAR, "c.w70");
            urlSuffixes.put(FROM.FEED_IMAGE_SINGLE, "c.w480.jpg");
            urlSuffixes.put(FROM.FEED_IMAGE_MANY, "c.w240.jpg");
            urlSuffixes.put(FROM.FEED_FULL_SCREEN, "c.w720.jpg");
        } else if (screenWidth > 720 && screenWidth <= 900) {
            urlSuffixes.put(FROM.BANNER, "c.w750");
            urlSuffixes.put(FROM.POPULAR, "c.w230");
            urlSuffixes.put(FROM.WEEK_RANK, "c.w230");
            urlSuffixes.put(FROM.NEW_TOPIC, "c.w720");
            urlSuffixes.put(FROM.RECOMMEND, "c.w230");
            urlSuffixes.put(FROM.OFFICIAL_EVENT, "c.w350");
            urlSuffixes.put(FROM.COMIC_FLOAT_AD, "c.w350.ad");
            urlSuffixes.put(FROM.SEARCH_CATEGORY, "c.w170");
            urlSuffixes.put(FROM.COMIC_BRIEF_H5, "c.w750");
            urlSuffixes.put(FROM.PROFILE_AVATAR, "c.w230");
            urlSuffixes.put(FROM.TOPIC_BANNER, "c.w750");
            urlSuffixes.put(FROM.TOPIC_ITEM_BANNER, "c.w230");
            urlSuffixes.put(FROM.COMIC_ITEM, "c.w750");
            urlSuffixes.put(FROM.FULL_WIDTH_ADV, "c.w750.ad");
            urlSuffixes.put(FROM.COMMENT_AVATAR, "c.w80");
            urlSuffixes.put(FROM.AUTHOR_AVATAR, "c.w230");
            urlSuffixes.put(FROM.AUTHOR_TOPIC_ITEM, "c.w230");
            urlSuffixes.put(FROM.MSG_AVATAR, "c.w80");
            urlSuffixes.put(FROM.MSG_PIC, "c.w170");
            urlSuffixes.put(FROM.FEED_AVATAR, "c.w80");
            urlSuffixes.put(FROM.FEED_IMAGE_SINGLE, "c.w480.jpg");
            urlSuffixes.put(FROM.FEED_IMAGE_MANY, "c.w240.jpg");
            urlSuffixes.put(FROM.FEED_FULL_SCREEN, "c.w750.jpg");
        } else if (screenWidth > 900) {
            urlSuffixes.put(FROM.BANNER, "c.w1080");
            urlSuffixes.put(FROM.POPULAR, "c.w320");
            urlSuffixes.put(FROM.WEEK_RANK, "c.w350");
            urlSuffixes.put(FROM.NEW_TOPIC, "c.w1080");
            urlSuffixes.put(FROM.RECOMMEND, "c.w320");
            urlSuffixes.put(FROM.OFFICIAL_EVENT, "c.w480");
            urlSuffixes.put(FROM.COMIC_FLOAT_AD, "c.w480.ad");
            urlSuffixes.put(FROM.SEARCH_CATEGORY, "c.w230");
            urlSuffixes.put(FROM.COMIC_BRIEF_H5, "c.w1080");
            urlSuffixes.put(FROM.PROFILE_AVATAR, "c.w250");
            urlSuffixes.put(FROM.TOPIC_BANNER, "c.w1080");
            urlSuffixes.put(FROM.TOPIC_ITEM_BANNER, "c.w320");
            urlSuffixes.put(FROM.COMIC_ITEM, "c.w1080");
            urlSuffixes.put(FROM.FULL_WIDTH_ADV, "c.w1080.ad");
            urlSuffixes.put(FROM.COMMENT_AVATAR, "c.w120");
            urlSuffixes.put(FROM.AUTHOR_AVATAR, "c.w250");
            urlSuffixes.put(FROM.AUTHOR_TOPIC_ITEM, "c.w320");
            urlSuffixes.put(FROM.MSG_AVATAR, "c.w120");
            urlSuffixes.put(FROM.MSG_PIC, "c.w250");
            urlSuffixes.put(FROM.FEED_AVATAR, "c.w120");
            urlSuffixes.put(FROM.FEED_IMAGE_SINGLE, "c.w680.jpg");
            urlSuffixes.put(FROM.FEED_IMAGE_MANY, "c.w320.jpg");
            urlSuffixes.put(FROM.FEED_FULL_SCREEN, "c.w1080.jpg");
        }
    }

    /**
     * 低流量模式
     */
    public boolean isLowQualityEnabled() {
        // Low quality is used only when the user's low-traffic switch is on and the device is on a
        // mobile connection. Wi-Fi always gets the high quality form.
        return PreferencesStorageUtils.isLowTrafficSwitchOpen() && NetworkUtils.isMobileConnected();
    }


    /**
     * 高质量的URL
     */
    public String getHighQualityUrl(FROM from, String url) {
        // Same rewrite as the low quality form, but without the trailing ".l" marker.
        return buildUrl(from, url, false);
    }

    /**
     * 低质量链接
     */
    public String getLowQualityUrl(FROM from, String url) {
        return buildUrl(from, url, true);
    }


    private String buildUrl(FROM from, String url, boolean qualityType) {
        // An empty URL, a table that is not built yet, or a placement missing from the table all
        // fall through and return the URL untouched.
        if (!TextUtils.isEmpty(url) && urlSuffixes != null && urlSuffixes.containsKey(from)) {
            // Feed placements skip extension parsing. For example, "/f/pic" with FEED_IMAGE_MANY
            // on a 720 px screen becomes "/f/pic-c.w240.jpg", and quality is ignored.
            if (FROM.FEED_IMAGE_SINGLE.equals(from)
                    ||
                    FROM.FEED_IMAGE_MANY.equals(from)
                    ||
                    FROM.FEED_FULL_SCREEN.equals(from)
                    ) {
                //Feed特殊处理
                url = url + "-" + urlSuffixes.get(from);
            } else {
                // Each index is the first match of that extension past position 5, or 100000 when
                // there is none.
                int webPIndex = findSuffixIndex(url, ".webp");
                int jpgIndex = findSuffixIndex(url, ".jpg");
                int jpegIndex = findSuffixIndex(url, ".jpeg");
                int pngIndex = findSuffixIndex(url, ".png");
                // The earliest extension wins, so "/a.png.jpg" is cut at ".png".
                int end = minOf(webPIndex, jpegIndex, jpgIndex, pngIndex);
                // without a known image suffix the url stays unchanged
                if (end > 5 && end != 100000) {
                    String externalUrl = null;
                    // Everything from the extension on is dropped and rebuilt. For example,
                    // "/img/cover.png?v=2" keeps "/img/cover", so the query string is lost.
                    String externalInfo = url.substring(0, end);
                    if (end == webPIndex) {
                        externalUrl = ".webp-" + urlSuffixes.get(from);
                    } else if (end == jpgIndex) {
                        externalUrl = ".jpg-" + urlSuffixes.get(from);
                    } else if (end == pngIndex) {
                        externalUrl = ".png-" + urlSuffixes.get(from);
                    } else if (end == jpegIndex) {
                        externalUrl = ".jpeg-" + urlSuffixes.get(from);
                    } else {
                        Log.e("ImageQualityManager", "err image format of " + url);
                        return url;
                    }
                    // ad images never get the low quality marker
                    boolean isAd = externalUrl.endsWith(".ad");
                    // Example for COMIC_ITEM on a 1080 px screen: "/img/cover.webp" becomes
                    // "/img/cover.webp-c.w1080" in high quality and "/img/cover.webp-c.w1080.l" in
                    // low quality. FULL_WIDTH_ADV gives "/img/cover.webp-c.w1080.ad" in both
                    // cases.
                    url = externalInfo + externalUrl + (qualityType && !isAd ? ".l" : "");
                }
            }
        }
        return url;
    }

    private int findSuffixIndex(String url, String suffix) {
        // a missing suffix, or one too near the start, counts as 100000 so minOf passes over it
        int index = url.indexOf(suffix);
        return index <= 5 ? 100000 : index;
    }

    private int minOf(int... ins) {
        // At least one value is required, since ins[0] is read unconditionally. buildUrl always
        // passes four.
        int min = ins[0];
        for (int i = 1; i < ins.length; i++) {
            if (ins[i] < min) {
                min = ins[i];
            }
        }
        return min;
    }


    /**
     * 推荐这个方法获取链接，该方法会根据网络情况和用户设置判断该使用高质量还是低质量链接
     */
    public String getAdaptiveUrl(FROM from, String url) {
        String result;
        // This check runs on every call, so a change in network or in the setting takes effect on
        // the next URL without rebuilding anything.
        if (isLowQualityEnabled()) {
            result = getLowQualityUrl(from, url);
            Log.d("ImageQualityManager", "load low url " + result);
        } else {
            result = getHighQualityUrl(from, url);
            Log.d("ImageQualityManager", "load high url " + result);
        }
        return result;
    }


    /**
     * Placements shown in the app. Each one is a key in the suffix table and picks its own width
     * code per screen band.
     */
    public enum FROM {
        BANNER,
        POPULAR,
        WEEK_RANK,
        NEW_TOPIC,
        RECOMMEND,
        OFFICIAL_EVENT,
        COMIC_FLOAT_AD,
        SEARCH_CATEGORY,
        COMIC_BRIEF_H5,
        PROFILE_AVATAR,
        TOPIC_BANNER,
        TOPIC_ITEM_BANNER,
        COMIC_ITEM,
        COMMENT_AVATAR,
        AUTHOR_AVATAR,
        AUTHOR_TOPIC_ITEM,
        MSG_AVATAR,
        MSG_PIC,
        FEED_AVATAR,
        FEED_IMAGE_SINGLE,
        FEED_IMAGE_MANY,
        FEED_FULL_SCREEN,
        FULL_WIDTH_ADV,
    }
}

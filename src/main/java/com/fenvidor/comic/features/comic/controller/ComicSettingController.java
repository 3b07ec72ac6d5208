/*
 * Keeps the reader's page mode, tap-to-turn and brightness settings for the comic screen and ties
 * them to the bottom bar. The constructor loads the stored values into the fields and pushes them
 * onto the bottom view. It then registers one listener whose callbacks flip those fields, change
 * brightness, or hand navigation to the activity's comic and slide menu controllers. The fields
 * hold the live state, and saveSettings writes them back to preferences. checkNetworkTraffic shows
 * a mobile-data warning at most once per controller, then, for comics that are not the app's own,
 * a toast naming the source.
 */
package com.fenvidor.comic.features.comic.controller;

import com.fenvidor.comic.R;
import com.fenvidor.comic.features.comic.detail.ComicDetailActivity;
import com.fenvidor.comic.nightmode.NightModeManager;
import com.fenvidor.comic.storage.PreferencesStorageUtils;
import com.fenvidor.comic.ui.listener.OnShowingListener;
import com.fenvidor.comic.ui.view.KKTopToast;
import com.fenvidor.comic.ui.view.comic.ComicBottomView;
import com.fenvidor.comic.util.NetworkUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.util.log.Log;

/**
 * 漫画阅读时各种设置的处理<br>
 */
public class ComicSettingController {
    private ComicDetailActivity activity;
    /**
     * 用户切换阅读模式
     */
    boolean pageMode;
    /**
     * 是否根据页面点击切换页面
     */
    boolean pageClickChange;
    /**
     * 用户改变了亮度
     */
    private boolean brightnessChanged;
    /**
     * 亮度0-1f
     */
    float brightness;
    /**
     * 网络流量提醒只处理一次
     */
    private boolean trafficToastShown;

    /**
     * loadSettings runs before bindListeners and both use activity.mComicBottomView, so the bottom
     * view must already exist when this controller is built.
     */
    public ComicSettingController(ComicDetailActivity activity) {
        this.activity = activity;
        loadSettings();
        bindListeners();
    }

    private void bindListeners() {
        activity.mComicBottomView.setOnListener(new ComicBottomView.OnComicBottomViewListener() {

            @Override
            public void onPageClickToggle() {
                pageClickChange = !pageClickChange;
                activity.mComicBottomView.setPageClickChange(pageClickChange);
            }

            @Override
            public void onBrightnessChanged(int progress, int max) {
                brightnessChanged = true;
                // The slider is inverted: progress 30 of max 100 gives brightness 1 - 0.3 = 0.7,
                // and a full slider gives 0.
                brightness = 1f - (float) progress / max;
                Log.print("ComicSettingController",
                        "alpha: " + brightness);
                applyNightMode();
            }

            @Override
            public void onPageModeToggle() {
                // Without a loaded comic there is nothing to reload, so the toggle is ignored.
                if (activity.comicController.response == null
                        || activity.comicController.response.getComic() == null) {
                    return;
                }
                // Switching from scroll mode into page mode is refused for scrolling comics;
                // leaving page mode is always allowed.
                if (!activity.mComicBottomView.isPageMode()
                        && activity.comicController.response.isScrollingComic()) {
                    // 这是垂直漫画，只支持上下翻页
                    UIUtils.showToast(activity, R.string.comic_only_vertical_flip);
                    return;
                }
                pageMode = !pageMode;
                activity.mComicBottomView.setPageMode(pageMode);
                // 重新加载生效
                activity.comicController.reloadComic();
            }

            @Override
            public void onSlideMenuClick() {
                activity.slideMenuController.toggleMenu();
            }

            @Override
            public void onPreviousComic() {
                activity.comicController.loadPreviousComic(true);
            }

            @Override
            public void onNextComic() {
                activity.comicController.loadNextComic(true);
            }
        });
    }

    private void applyBrightness() {
        int maxAlpha = UIUtils.getInteger(R.integer.comic_max_brightness_alpha);
        // Turns the stored brightness back into a slider position on a scale of maxAlpha: with
        // brightness 0.75 and a maxAlpha of 200 the progress is (int) 50. Only a brightness of 0
        // or below yields exactly maxAlpha, and in that case night mode is not applied.
        int defaultProgress = (int) ((1 - brightness) * maxAlpha);
        if (defaultProgress != maxAlpha) {
            applyNightMode();
        }
        activity.mComicBottomView.setBrightnessProgress(defaultProgress);
    }

    private void applyNightMode() {
        NightModeManager.getInstance()
                .applyBrightness(activity, brightness);
    }

    public void saveSettings() {
        // The flag is set only by the slider callback, so a stored brightness the user did not
        // touch while this controller lived is left as it was.
        if (brightnessChanged) {
            // 只有当调节亮度时才会保存
            PreferencesStorageUtils.saveBrightness(brightness);
        }
        PreferencesStorageUtils.savePageClickChange(pageClickChange);
        PreferencesStorageUtils.savePageMode(pageMode);
    }

    public void loadSettings() {
        pageClickChange = PreferencesStorageUtils.isPageClickChange();
        pageMode = PreferencesStorageUtils.isPageMode();
        brightness = PreferencesStorageUtils.getBrightness();
        // 设置给相关View
        activity.mComicBottomView.setPageClickChange(pageClickChange);
        activity.mComicBottomView.setPageMode(pageMode);
        applyBrightness();
    }

    /**
     * 根据当前漫画更新翻页模式按钮是否可用
     */
    public void updatePageModeEnabled() {
        // The page mode button is enabled only for traditional comics; with no response or no
        // comic it is disabled.
        boolean confirm = activity.comicController.response != null
                && activity.comicController.response.getComic() != null
                && activity.comicController.response.isTraditionalComic();
        activity.mComicBottomView.setPageModeEnabled(confirm);
    }

    public void checkNetworkTraffic() {
        // launchData must be present and valid, and once the flag is set the whole check is
        // skipped on later calls.
        if (!trafficToastShown && activity.launchData != null && activity.launchData.isValid()) {
            if (NetworkUtils.isMobileNetwork()) {
                // The toast is posted onto the action bar's queue, and the finishing check inside
                // skips it if the activity is closing by then.
                activity.mActionBar.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!UIUtils.isActivityFinishing(activity)) {
                            OnShowingListener onShowingListener = new OnShowingListener() {

                                @Override
                                public void onShowingChanged(boolean show) {
                                    // The source toast waits until the traffic toast hides, so the
                                    // two never overlap.
                                    if (!show) {
                                        showSourceToast();
                                    }
                                }

                            };
                            KKTopToast.show(activity, UIUtils.getString(R.string.comic_traffic_toast), onShowingListener);
                            // The flag is set only when the toast was actually shown, so a
                            // finishing activity leaves the check open for a later call.
                            trafficToastShown = true;
                        }
                    }

                });
            } else {
                trafficToastShown = true;
                showSourceToast();
            }
        }
    }

    private void showSourceToast() {
        // Comics that are the app's own, or a missing response, get no source notice.
        if (activity.comicController.response == null
                || activity.comicController.response.isOwn()) {
            return;
        }
        String source = activity.comicController.response.getTopic()
                .getSource();
        KKTopToast.showText(activity, UIUtils.formatString(R.string.comic_source, new Object[]{source}));
    }

}

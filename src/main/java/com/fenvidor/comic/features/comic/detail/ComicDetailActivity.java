/*
 * Hosts the comic reading screen. It reads launch data from the intent, binds views with
 * ButterKnife, creates the feature controllers, and forwards lifecycle, back, touch and account
 * events to them. Screen size and bottomPadding are fixed when the instance is created and are
 * read by controllers, such as the vertical reader's tap zones and swipe threshold. The public
 * view and controller fields are the shared state those controllers reach through the activity.
 * comicController is created last, and its init() runs only after every other controller exists.
 */
package com.fenvidor.comic.features.comic.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.features.comic.controller.ComicCacheController;
import com.fenvidor.comic.features.comic.controller.ComicController;
import com.fenvidor.comic.features.comic.controller.ComicPayController;
import com.fenvidor.comic.features.comic.controller.ComicReadProgressController;
import com.fenvidor.comic.features.comic.controller.ComicReadTimeController;
import com.fenvidor.comic.features.comic.controller.ComicSettingController;
import com.fenvidor.comic.features.comic.controller.ComicTrackController;
import com.fenvidor.comic.features.comic.controller.FullscreenController;
import com.fenvidor.comic.features.comic.controller.ReadHistoryController;
import com.fenvidor.comic.features.comic.controller.SlideMenuController;
import com.fenvidor.comic.launch.LaunchComicDetail;
import com.fenvidor.comic.nightmode.NightModeManager;
import com.fenvidor.comic.ui.GestureBaseActivity;
import com.fenvidor.comic.ui.view.ActionBar;
import com.fenvidor.comic.ui.view.comic.ComicBottomView;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.ui.view.ZoomableRecyclerView;

public class ComicDetailActivity extends GestureBaseActivity implements KKAccountManager.KKAccountChangeListener {

    //state
    public final int screenWidth = SysUtils.getScreenWidth();
    public final int screenHeight = SysUtils.getScreenHeight();
    /**
     * Pixel size of a dimension resource, used in vertical mode as the minimum swipe distance for
     * a chapter change.
     */
    public final int bottomPadding = UIUtils.getDimensionPixelSize(R.dimen.dimens_30dp);

    //view
    @BindView(R.id.toolbar_actionbar)
    public ActionBar mActionBar;
    @BindView(R.id.vertical_recycler_view)
    public ZoomableRecyclerView mVerticalRecyclerView;
    @BindView(R.id.horizontal_recycler_view)
    public ZoomableRecyclerView mHorizontalRecyclerView;
    @BindView(R.id.tool_bottom)
    public ComicBottomView mComicBottomView;
    //data & logic
    public LaunchComicDetail launchData;
    //controller
    public ComicController comicController;
    public FullscreenController fullscreenController;
    public SlideMenuController slideMenuController;
    public ComicSettingController settingController;
    public ComicPayController payController;
    public ComicReadProgressController readProgressController;
    public ReadHistoryController readHistoryController;
    public ComicReadTimeController readTimeController;
    public ComicCacheController cacheController;
    public ComicTrackController trackController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLaunchData(getIntent());
        // Without launch data there is nothing to show, so the activity closes.
        if (launchData == null) {
            finish();
        }
        UIUtils.setTranslucentStatusBar(this);
        setContentView(R.layout.activity_comic_detail);
        ButterKnife.bind(this);

        UIUtils.setViewHeight(findViewById(R.id.status_bar_holder), SysUtils.getStatusBarHeight(this), findViewById(R.id.comic_root));

        trackController = new ComicTrackController(this);
        cacheController = new ComicCacheController(this);
        readTimeController = new ComicReadTimeController();
        readHistoryController = new ReadHistoryController(this);
        readProgressController = new ComicReadProgressController(this);
        payController = new ComicPayController(this);
        slideMenuController = new SlideMenuController(this);
        settingController = new ComicSettingController(this);
        fullscreenController = new FullscreenController(this);
        comicController = new ComicController(this);
        comicController.init();
        // Registered here and removed in onDestroy, so account changes reach this screen for its
        // whole life.
        KKAccountManager.getInstance().addAccountChangeListener(this);
        SysUtils.setFullScreenImmersive(this);
    }


    private void loadLaunchData(Intent data) {
        launchData = (LaunchComicDetail) LaunchComicDetail.fromIntent(data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadLaunchData(intent);
        // comicController receives the intent even when the new launch data is null, before the
        // activity finishes.
        comicController.onNewIntent(intent);
        if (launchData == null) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        comicController.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        comicController.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        comicController.onResume();
    }

    @Override
    protected void onPause() {
        // History is saved before super.onPause and before comicController pauses.
        readHistoryController.saveHistory();
        super.onPause();
        comicController.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        comicController.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payController.release();
        comicController.onDestroy();
        NightModeManager.getInstance().remove(this);
        KKAccountManager.getInstance().removeAccountChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when comicController returns true; otherwise the press
        // ends here.
        if (comicController.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
            // comicController sees every touch first, and a true result consumes the event before
            // the view tree gets it.
            if (comicController.dispatchTouchEvent(ev)) {
                return true;
            }
            return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean shouldHandleGesture(MotionEvent ev) {
            // The base activity's gesture handling runs only while comicController allows it.
            return comicController.isGestureEnabled() && super.shouldHandleGesture(ev);
    }

    @Override
    public void onAccountChanged(KKAccountManager.KKAccountAction action) {
        // Only an added account triggers a new pay request; other account actions are ignored.
        if (KKAccountManager.KKAccountAction.ADD.equals(action)) {
            payController.requestPay();
        }
    }
}

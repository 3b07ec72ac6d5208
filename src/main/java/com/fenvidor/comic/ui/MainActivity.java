/*
 * Hosts the four bottom navigation tabs through TabIndicatorHelper. It opens on the tab given in
 * the intent's "index" extra, both at creation and when an existing instance receives a new
 * intent. It listens to account changes and to ActivityRecordMgr's foreground and background
 * callbacks, adding both listeners in onCreate and removing them in onDestroy, and forwards
 * account changes to the tabs. Leaving takes two back presses within two seconds, and lifecycle
 * points record open, background and quit events for tracking.
 */
package com.fenvidor.comic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.cache.GlobalMemoryCache;
import com.fenvidor.comic.manager.ActivityRecordMgr;
import com.fenvidor.comic.manager.ImageQualityManager;
import com.fenvidor.comic.manager.ServerDownManager;
import com.fenvidor.comic.manager.ShortCutManager;
import com.fenvidor.comic.ui.fragment.nav1.Nav1Fragment;
import com.fenvidor.comic.ui.fragment.nav2.Nav2Fragment;
import com.fenvidor.comic.ui.fragment.nav3.Nav3Fragment;
import com.fenvidor.comic.ui.fragment.nav4.Nav4Fragment;
import com.fenvidor.comic.ui.home.TabIndicator;
import com.fenvidor.comic.ui.home.TabIndicatorHelper;
import com.fenvidor.comic.ui.home.TabItem;
import com.fenvidor.comic.ui.home.TabItemView;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.tracker.EventType;
import com.fenvidor.library.tracker.entity.BaseModel;
import com.fenvidor.library.tracker.entity.OpenAppModel;
import com.fenvidor.library.tracker.entity.QuitAppModel;
import com.fenvidor.library.util.log.Log;
import com.fenvidor.library.util.log.TimeLogger;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class MainActivity extends StatBaseActivity
		implements KKAccountManager.KKAccountChangeListener, ActivityRecordMgr.OnAppBehaviorListener {

	private TabIndicatorHelper tabHelper;
	private long lastBackPressTime = 0;
	View statusBarHolder;

	public static void start(Context context) {
		start(context, 0);
	}

	/**
	 * The index goes into the "index" extra read by onCreate and onNewIntent. Tabs use indices 0
	 * to 3, and other values are handed to the tab helper as they stand.
	 */
	public static void start(Context context, int index) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("index", index);
		context.startActivity(intent);
	}

	private int currentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastBackPressTime = 0;
		// A missing extra falls back to tab 0.
		currentTab = getIntent().getIntExtra("index", 0);
		UIUtils.setTranslucentStatusBar(this);
		setContentView(R.layout.activity_main);
		/**
		 * add Account change receiver listener
		 */
		KKAccountManager.getInstance().addAccountChangeListener(this);
		ActivityRecordMgr.getInstance().addListener(this);

		ShortCutManager.handleShortcutIntent(this, getIntent());
		statusBarHolder = findViewById(R.id.status_bar_holder);
		UIUtils.setViewHeight(statusBarHolder, QMUIStatusBarHelper.getStatusbarHeight(this),
				findViewById(R.id.main_activity));
		initTabs();
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				QuitAppModel.onInForeground();
				ServerDownManager.showPending();
				ImageQualityManager.getInstance().loadScreenMetrics(MainActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		TimeLogger.end("AppStart");
		// The flag is cleared before the activity finishes and SysUtils.killProcess runs, so the
		// check acts once for each time the flag is set.
		if (GlobalMemoryCache.getInstance().getBoolean("_aCHANGE_SERVER_ENVIRONMENT")) {
			GlobalMemoryCache.getInstance().put("_aCHANGE_SERVER_ENVIRONMENT", Boolean.valueOf(false));
			finish();
			SysUtils.killProcess();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityRecordMgr.getInstance().removeListener(this);
		KKAccountManager.getInstance().removeAccountChangeListener(this);
		QuitAppModel.create().onQuit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ShortCutManager.handleShortcutIntent(this, intent);
		// Resetting the time means a back press right after a new intent shows the exit toast
		// again instead of leaving.
		lastBackPressTime = 0;
		currentTab = intent.getIntExtra("index", 0);
		tabHelper.selectTab(currentTab);
	}

	private void initTabs() {
		tabHelper = new TabIndicatorHelper(this, R.id.home_indicator, R.id.main_tab_container);
		// Tab ids 0 to 3 match the indices used by the "index" extra, the status bar rule and the
		// tracking switch below.
		tabHelper
				.addTabItem(TabItem.create(0).setText(getString(R.string.nav_tab_name_1))
						.setIconRes(R.drawable.nav_tab1).setTipVisible(false).setFragment(new Nav1Fragment()))
				.addTabItem(TabItem.create(1).setText(getString(R.string.nav_tab_name_2))
						.setIconRes(R.drawable.nav_tab2).setTipVisible(false).setFragment(new Nav2Fragment()))
				.addTabItem(TabItem.create(2).setText(getString(R.string.nav_tab_name_3))
						.setIconRes(R.drawable.nav_tab3).setTipVisible(false).setFragment(new Nav3Fragment()))
				.addTabItem(TabItem.create(3).setText(getString(R.string.nav_tab_name_4))
						.setIconRes(R.drawable.nav_tab4).setTipVisible(false).setFragment(new Nav4Fragment()));

		tabHelper.setOnTabSelectedListener(new TabIndicator.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabItemView tab) {

				// The fourth tab (index 3) hides the status bar placeholder; all other tabs show
				// it.
				statusBarHolder.setVisibility(tab.getIndex()==3?View.GONE:View.VISIBLE);

				if (Log.isDebug()) {
					Log.d("Navigation", "onTabSelected, position: ", tab.getIndex());
				}
				currentTab = tab.getIndex();
				// Tab 1 records no visit event.
				switch (currentTab) {
				case 0:
					// 首页
					BaseModel.create(EventType.VisitCarefullyChosenPage).track();

					break;
				case 2:
					BaseModel.create(EventType.VisitMyComic).track();
					break;
				case 3:
					BaseModel.create(EventType.VisitMyHomePage).track();
					break;
				default:
					break;
				}

			}

			@Override
			public void onTabReselected(TabItemView tab) {
				if (Log.isDebug()) {
					Log.d("Navigation", "onTabReselected, position: ", tab.getIndex());
				}
			}
		});
		// build() runs only after every item and the listener are set, and selectTab is given the
		// index read from the intent.
		tabHelper.build().selectTab(currentTab);
	}

	@Override
	public void onBackPressed() {
		// Example: the first press at 10000 ms is compared with 0 and fails, so it shows the toast
		// and stores 10000. A press at 11500 ms is 1500 ms later, within 2000, and exits. A press
		// at 12500 ms would show the toast again.
		boolean doublePress = (System.currentTimeMillis() - lastBackPressTime) <= 2000;
		if (doublePress) {
			lastBackPressTime = 0;
			super.onBackPressed();
		} else {
			lastBackPressTime = System.currentTimeMillis();
			UIUtils.showToast(this, R.string.toast_app_exit);
		}
	}

	@Override
	public void onForegroundChanged(boolean front) {
		if (!front) {
			QuitAppModel.onInForeground();
			OpenAppModel.create().wayForeground().track(this);
		}
	}

	@Override
	public void onBackground() {
		// A finishing activity is skipped here, because onDestroy records the quit instead.
		if (!isFinishing()) {
			QuitAppModel.create().onInBackground();
		}
	}

	@Override
	public void onAccountChanged(KKAccountManager.KKAccountAction action) {
		// The account listener is added in onCreate before initTabs, so a change that arrives in
		// between finds tabHelper still null.
		if (tabHelper != null) {
			tabHelper.dispatchAccountAction(action);
		}
	}

}

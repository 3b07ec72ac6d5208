/*
 * Splash entry point. It clears KKContentTracker's impressions, records how the app was opened and
 * defers several startup initialisations until after onCreate. One second later it moves to the
 * guide screen on first install, or to MainActivity otherwise. The delay runs through a static
 * Handler holding only a weak reference, so a pending message does not keep this activity
 * reachable.
 */
package com.fenvidor.comic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.account.manager.DeviceManager;
import com.fenvidor.comic.features.guide.GuideActivity;
import com.fenvidor.comic.features.tracker.KKContentTracker;
import com.fenvidor.comic.listener.Processor;
import com.fenvidor.comic.manager.Client;
import com.fenvidor.comic.manager.ImageQualityManager;
import com.fenvidor.comic.manager.ShortCutManager;
import com.fenvidor.comic.storage.PreferencesStorageUtils;
import com.fenvidor.comic.thread.ThreadPoolUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.web.hybrid.HybridResourceManager;
import com.fenvidor.library.tracker.entity.OpenAppModel;
import com.fenvidor.library.tracker.entity.QuitAppModel;

import java.lang.ref.WeakReference;

public class LaunchActivity extends StatBaseActivity {

	private LocalHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (KKContentTracker.enabled) {
			KKContentTracker.enabled = false;
			KKContentTracker.clearItemImpressions();
		}
		super.onCreate(savedInstanceState);
		ThreadPoolUtils.executeSingle(new Processor<Void>() {

			@Override
			public Void getItem() {
				return null;
			}

			@Override
			public void setItem(Void item) {

				// A launch intent recognised by ShortCutManager counts as a shortcut opening;
				// anything else is recorded as a desktop launch.
				if (ShortCutManager.isShortcutIntent(LaunchActivity.this.getIntent())) {
					OpenAppModel.create().wayShortcut().track(XMApp.getInstance());
				} else {
					OpenAppModel.create().wayDeskShortcut().track(XMApp.getInstance());
				}
			}
		});
		// Posting to the decor view runs these calls in a later main-thread message, after
		// onCreate has returned.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				QuitAppModel.onAppStart();
				DeviceManager.getInstance().fetchLoginHistory();
				HybridResourceManager.getInstance().updateResources();
				ImageQualityManager.getInstance().loadScreenMetrics(LaunchActivity.this);
				Client.init(getApplicationContext());
			}
		});
		handler = new LocalHandler(this);
		handler.sendEmptyMessageDelayed(LocalHandler.MSG_ENTER, 1000);
	}

	/**
	 * 进入下一个页面
	 */
	private void goToNextPage() {
		boolean firstInstall = PreferencesStorageUtils.isFirstInstall(this);
		if (firstInstall) {
			PreferencesStorageUtils.markFirstInstallDone(this);
			startActivity(GuideActivity.createIntent(this));
		} else {
			// The shortcut extras go on to MainActivity, which opens the shortcut's page.
			startActivity(new Intent(this, MainActivity.class).putExtras(getIntent()));
		}
		// Finishing in both branches keeps the splash screen off the back stack.
		finish();
	}

	private static class LocalHandler extends Handler {

		static final int MSG_ENTER = 1;

		WeakReference<LaunchActivity> activityRef;

		LocalHandler(LaunchActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LaunchActivity activity = this.activityRef.get();
			// The weak reference may already be cleared, so this check runs before the activity is
			// used.
			if (UIUtils.isActivityDestroyed(activity)) {
				return;
			}
			switch (msg.what) {
			case MSG_ENTER:
				activity.goToNextPage();
				break;
			}
		}
	}
}

/*
 * Base for the app's activities: each lifecycle callback first reports this activity to the
 * ActivityRecordMgr singleton, so it sees every creation, start, resume, pause, stop and
 * destruction. Resume and pause also drive Umeng's MobclickAgent.
 */
package com.fenvidor.comic.ui;

import android.os.Bundle;

import com.fenvidor.comic.manager.ActivityRecordMgr;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类
 */
public class BaseActivity extends RxAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityRecordMgr.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		ActivityRecordMgr.getInstance().onActivityStarted(this);
		super.onStart();
	}

	@Override
	protected void onResume() {
		ActivityRecordMgr.getInstance().onActivityResumed(this);
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		ActivityRecordMgr.getInstance().onActivityPaused(this);
		// MobclickAgent.onPause pairs with the onResume call. Pause is reported before
		// super.onPause, while resume is reported after super.onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		ActivityRecordMgr.getInstance().onActivityStopped(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ActivityRecordMgr.getInstance().onActivityDestroyed(this);
		super.onDestroy();
	}

}

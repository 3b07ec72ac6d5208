/*
 * Hosts a single fragment beneath a top bar. onCreate inflates the shared default layout and sizes
 * the status bar placeholder. It then asks the subclass for its fragment through createFragment
 * and places it in the fragment container. A subclass that reads its own state in createFragment
 * must set that state before calling super.onCreate, because the fragment is created inside that
 * call.
 */
package com.fenvidor.comic.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenvidor.comic.R;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.util.log.Log;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * 只有一个fragment的，默认Activity
 */
public abstract class DefaultFragmentActivity extends GestureBaseActivity {

	/**
	 * Both views are assigned in onCreate, so in a subclass they are null until super.onCreate has
	 * returned.
	 */
	protected QMUITopBar topBar;
	protected View statusBarHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtils.setTranslucentStatusBar(this);
		setContentView(R.layout.activity_default);
		statusBarHolder = findViewById(R.id.status_bar_holder);
		topBar = (QMUITopBar) findViewById(R.id.toolbar);
		UIUtils.setViewHeight(statusBarHolder, QMUIStatusBarHelper.getStatusbarHeight(this),
				findViewById(R.id.default_activity));
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
			loadFragment();
		}
	}

	/**
	 * 加载该页面对应的fragment
	 */
	protected void loadFragment() {
		Fragment fragment = createFragment();
		if (fragment != null) {
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.fragment_container, fragment);
			transaction.commit();
		} else {
			// A null fragment leaves the container empty, and only this error log records it.
			Log.e(getClass().getSimpleName(), "fragment()方法返回值为null！");
		}
	}

	/**
	 * 返回Activity对应的fragment
	 */
	protected abstract Fragment createFragment();
}

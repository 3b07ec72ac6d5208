/*
 * Shows one of three list screens under a top bar with a back button, chosen by the level in the
 * LaunchSecondLevel parameters read from the launch intent. Levels 1 to 3 give
 * SecondLevelListFragment, DailyUpdateFragment or RankFragment, and the first two also record a
 * tracking event. Swipe gestures are turned off.
 */
package com.fenvidor.comic.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.fenvidor.comic.R;
import com.fenvidor.comic.launch.LaunchSecondLevel;
import com.fenvidor.comic.ui.fragment.BaseFragment;
import com.fenvidor.comic.ui.fragment.DailyUpdateFragment;
import com.fenvidor.comic.ui.fragment.RankFragment;
import com.fenvidor.comic.ui.fragment.SecondLevelListFragment;
import com.fenvidor.library.tracker.EventType;
import com.fenvidor.library.tracker.entity.BaseModel;
import com.fenvidor.library.tracker.entity.SecondLevelModel;

public class SecondLevelActivity extends DefaultFragmentActivity implements View.OnClickListener {

	private LaunchSecondLevel launchParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, because that call already runs createFragment, which needs
		// the level and title.
		launchParams = (LaunchSecondLevel) LaunchSecondLevel.fromIntent(getIntent());
		super.onCreate(savedInstanceState);
		// The top bar exists only after super.onCreate has inflated the layout.
		initTopBar();
	}

	private void initTopBar() {
		View leftBack = topBar.addLeftImageButton(R.drawable.ic_common_nav_back, R.id.nav_left_back);
		leftBack.setOnClickListener(this);
		topBar.setTitle(launchParams.getTitle());
	}

	@Override
	protected Fragment createFragment() {
		BaseFragment fragment = null;
		switch (launchParams.getLevel()) {
		case 1:
			SecondLevelModel.create().itemName(launchParams.getTitle()).track();
			fragment = new SecondLevelListFragment();
			break;
		case 2:
			BaseModel.create(EventType.VisitDailyUpdateList).track();
			fragment = new DailyUpdateFragment();
			break;
		case 3:
			fragment = new RankFragment();
			break;
		// Any other level returns null, so no fragment is shown and the parent class logs an
		// error.
		default:
			break;
		}

		return fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left_back:
			finish();
			break;
		default:
			break;
		}
	}

	public LaunchSecondLevel getLaunchSecondLevel() {
		return launchParams;
	}

	@Override
	protected boolean shouldHandleGesture(MotionEvent ev) {
		return false;
	}
}

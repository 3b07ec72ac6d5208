package com.fenvidor.comic.ui.fragment;

import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The pager adapter base is built with a null FragmentManager.
 */
public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	protected SmartFragmentStatePagerAdapter() {
		super(null);
	}
}

package com.fenvidor.comic.ui.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The pager adapter base is built with the FragmentManager that holds its pages.
 */
public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	protected SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}
}

/*
 * Hosts a ViewPager whose pages come from the fragments list, with an XMUITabSegment tab bar that
 * follows it. The adapter reads the list directly on each call, so changes to fragments take
 * effect when updateTabMode notifies it. updateTabMode measures every tab title and picks a
 * scrolling tab mode when the titles are wider than the screen, otherwise a fixed one.
 */
package com.fenvidor.comic.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.Log;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.IPagerTitle;
import com.fenvidor.comic.ui.view.XMUITabSegment;
import com.fenvidor.comic.util.SysUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerFragment extends BaseFragment {
	@BindView(R.id.vp_content)
	ViewPager     viewPager;
	@BindView(R.id.tab_segment)
	XMUITabSegment tabSegment;
	protected PagerAdapter pagerAdapter;
	protected List<Fragment> fragments = new ArrayList<>();
	private static final int itemPadding = UIUtils.dpToPx(20f);

	@Override
	public int getLayoutId() {
		return R.layout.fragment_viewpager;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		pagerAdapter = new PagerAdapter(getFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabSegment.setupWithViewPager(viewPager);
	}

	/**
	 * Needs onActivityCreated to have run first, because it uses pagerAdapter; afterwards it also
	 * refreshes the pages.
	 */
	public void updateTabMode(){
		// Tabs wider than the screen: switch to scrollable mode, else keep them fixed
		if (computeTabTotalWidth() > SysUtils.getScreenWidth()) {
			tabSegment.setPadding(itemPadding, 0, itemPadding, 0);
			tabSegment.setItemSpaceInScrollMode(itemPadding);
			tabSegment.setMode(0);
		} else {
			tabSegment.setMode(1);
		}
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Each fragment that implements IPagerTitle adds one padding plus its title width at 16dp text
	 * size, and two more paddings are added for the edges. For example, with a padding of 60 px
	 * and titles of 100, 120 and 80 px, the total is 180 + 300 + 120 = 600. Fragments without a
	 * title add nothing.
	 */
	private int computeTabTotalWidth() {
		Paint textPaint = new TextPaint();
		textPaint.setTextSize(UIUtils.dpToPx(16f));
		int result = 0;
		for (Fragment fragment : fragments) {
			if (fragment instanceof IPagerTitle) {
				result += itemPadding + (int)textPaint.measureText(((IPagerTitle) fragment).getTitle());
			}
		}
		Log.i(className, "getTabTotalWidth: " + result + "screen width: " + SysUtils.getScreenWidth());
		return result + 2 * itemPadding;
	}

	class PagerAdapter extends FragmentStatePagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Utility.getOrNull covers an out-of-range position, and a page without IPagerTitle gets
		 * an empty title.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			Fragment fragment = Utility.getOrNull(fragments, position);
			if (fragment instanceof IPagerTitle) {
				return ((IPagerTitle) fragment).getTitle();
			}
			return "";
		}
	}
}

/*
 * Builds a pager of seven daily-update pages, one per day and ending with today, and opens on
 * today's page.
 */
package com.fenvidor.comic.ui.fragment;

import android.os.Bundle;

import com.fenvidor.comic.features.tracker.TrackRouterManger;
import com.fenvidor.comic.util.DateUtils;

public class DailyUpdateFragment extends ViewPagerFragment {

    private long date;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TrackRouterManger.getInstance().navigateTo(101);
        date = DateUtils.startOfToday();
        for (int i = 0; i < 7; i++) {
            DailyUpdateSubFragment subFragment = new DailyUpdateSubFragment();
            // Steps back in whole days of 86,400,000 ms: i = 0 gives six days before today's
            // start, and i = 6 gives today itself.
            long timeStamp = date - (6 - i) * 86400000L;
            subFragment.setDate(timeStamp);
            subFragment.setTitle(i == 6? "今天": DateUtils.weekdayOf(timeStamp));
            fragments.add(subFragment);
        }
        updateTabMode();
        // The last page, index 6, is today.
        viewPager.setCurrentItem(fragments.size() - 1);
    }
}

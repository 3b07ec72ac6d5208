/*
 * Builds a pager of four ranking pages, one per entry in titles, each a RankSubFragment given its
 * title and rank type.
 */
package com.fenvidor.comic.ui.fragment;

import android.os.Bundle;

public class RankFragment extends ViewPagerFragment {


    private static final String[] titles = new String[]{"人气榜", "收藏榜", "日漫榜", "国漫榜"};

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            RankSubFragment fragment = new RankSubFragment();
            fragment.setTitle(titles[i]);

            // Each index maps to a rank type one higher: page 0 gets 1 and page 3 gets 4. Any
            // index past 3 would keep the default of 0.
            switch (i) {
                case 0:
                    fragment.setRankType(1);
                    break;
                case 1:
                    fragment.setRankType(2);
                    break;
                case 2:
                    fragment.setRankType(3);
                    break;
                case 3:
                    fragment.setRankType(4);
                    break;
            }

            fragments.add(fragment);
        }
        updateTabMode();

    }


}

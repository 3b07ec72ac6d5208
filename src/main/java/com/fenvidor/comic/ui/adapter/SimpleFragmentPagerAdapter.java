/*
 * Pages through a list of fragments given at construction, using FragmentStatePagerAdapter, which
 * saves and destroys off-screen pages. A page's title comes from its fragment if it implements
 * IPagerTitle and is empty otherwise.
 */
package com.fenvidor.comic.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenvidor.comic.ui.view.IPagerTitle;
import com.fenvidor.comic.util.Utility;

import java.util.List;

public class SimpleFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The list is stored as given, so its size is read again on every getCount call.
     */
    private List<? extends Fragment> fragments;

    @Override
    public Fragment getItem(int position) {
        return Utility.getOrNull(fragments, position);
    }

    @Override
    public int getCount() {
        return Utility.size(fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = Utility.getOrNull(fragments, position);
        // A fragment that does not implement IPagerTitle gets an empty title, not null.
        return fragment instanceof IPagerTitle ? ((IPagerTitle) fragment).getTitle() : "";
    }

    protected SimpleFragmentPagerAdapter() {
        super(null);
    }

    public SimpleFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
}

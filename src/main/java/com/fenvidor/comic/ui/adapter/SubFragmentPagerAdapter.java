/*
 * Pages the child fragments of a parent fragment without the usual pager transactions.
 * instantiateItem only returns the list's fragment for a position, and setPrimaryItem lets
 * FragmentUtils.showOnlyFragment pick which fragment is displayed, using the parent's child
 * fragment manager and the pager container id. A page is matched to a view through the fragment's
 * root view.
 */
package com.fenvidor.comic.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.comic.ui.view.IPagerTitle;
import com.fenvidor.comic.util.FragmentUtils;
import com.fenvidor.comic.util.Utility;

import java.util.List;

public class SubFragmentPagerAdapter extends PagerAdapter {
    private List<? extends Fragment> fragments;
    private Fragment parentFragment;

    public SubFragmentPagerAdapter(Fragment parentFragment, List<? extends Fragment> fragments) {
        this.parentFragment = parentFragment;
        this.fragments = fragments;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page matches only after its fragment has created its view; before that, getView
        // returns null.
        return view == ((Fragment) object).getView();
    }

    @Override
    public int getCount() {
        return Utility.size(fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = Utility.getOrNull(fragments, position);
        return fragment instanceof IPagerTitle ? ((IPagerTitle) fragment).getTitle() : "";
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No fragment is added here, because the fragment is put on screen when setPrimaryItem
        // runs.
        return Utility.getOrNull(fragments, position);
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The ViewPager calls this for the current page, and the container id tells the helper
        // where the fragments sit.
        FragmentUtils.showOnlyFragment(parentFragment.getChildFragmentManager(), container.getId(), fragments, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        parentFragment.getChildFragmentManager().beginTransaction().detach((Fragment) object);
    }
}

/*
 * Hosts three Nav3SubFragment pages in a ViewPager, with a tab segment above it and a search
 * button that opens the search screen. The pages are created fresh in each onCreateView, and their
 * order in subFragments matches the tab indexes 0 to 2 whose texts are set in setupViewPager. The
 * parent passes two events down to its pages: when it is shown again, each page that is not hidden
 * gets onShown, and every account change is forwarded to all pages.
 */
package com.fenvidor.comic.ui.fragment.nav3;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.features.tracker.TrackRouterManger;
import com.fenvidor.comic.launch.LaunchSearchActivity;
import com.fenvidor.comic.ui.adapter.SubFragmentPagerAdapter;
import com.fenvidor.comic.ui.fragment.BaseFragment;
import com.fenvidor.comic.ui.view.XMUITabSegment;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.util.log.Log;

import java.util.ArrayList;
import java.util.List;

public class Nav3Fragment extends BaseFragment implements KKAccountManager.KKAccountChangeListener {
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.tab_segment)
    XMUITabSegment mTabSegment;
    @BindView(R.id.content_view_pager)
    ViewPager mContentViewPager;
    /**
     * The order matters: index i is the page behind tab i.
     */
    private List<Nav3SubFragment> subFragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Rebuilt with new instances on every onCreateView, so older page objects are not reused.
        subFragments = new ArrayList<>(3);
        subFragments.add(new Nav31Fragment());
        subFragments.add(new Nav32Fragment());
        subFragments.add(new Nav33Fragment());
        // setupViewPager uses mContentViewPager and mTabSegment, so those views must already be
        // bound; it therefore runs after super.onCreateView.
        setupViewPager();
        return view;
    }

    private void setupViewPager() {
        SubFragmentPagerAdapter adapter = new SubFragmentPagerAdapter(this, subFragments);
        mContentViewPager.setAdapter(adapter);
        // Tab texts are then set by index, matching the order of subFragments: subscribe, bought,
        // recently read.
        mTabSegment.setupWithViewPager(mContentViewPager);
        mTabSegment.setTabText(0, getString(R.string.nav3_my_subscribe));
        mTabSegment.setTabText(1, getString(R.string.nav3_my_bought));
        mTabSegment.setTabText(2, getString(R.string.nav3_my_recently_read));
    }

    @Override
    public int getLayoutId() {
        return R.layout.nav3_fragment;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Log.isEnabled()) {
            Log.print("Navigation", "NavFragment3#onActivityCreated, getUserVisibleHint: " + getUserVisibleHint());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing this parent does not change the pages' own hidden flags, so onShown is called
        // here directly for each page that is not hidden. Null entries are skipped.
        if (!hidden) {
            int size = Utility.size(subFragments);
            for (int i = 0; i < size; i++) {
                Nav3SubFragment fragment = Utility.getOrNull(subFragments, i);
                if (fragment != null && !fragment.isHidden()) {
                    fragment.onShown();
                }
            }
        }
        if (Log.isEnabled()) {
            Log.printArgs("Navigation", "NavFragment3#onHiddenChanged, hidden: ", hidden);
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        if (isVisible) {
            // Tracking runs only when this fragment becomes visible to the user.
            TrackRouterManger.getInstance().navigateTo(12);
        }
    }

    @OnClick(R.id.search_btn)
    public void onClick(View view) {
        LaunchSearchActivity.obtain().launch(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onAccountChanged(KKAccountManager.KKAccountAction action) {
        // Every page gets the action, hidden or not, and each decides what to do with it.
        // Nav33Fragment, for one, only sets reload flags while it is hidden.
        int size = Utility.size(subFragments);
        for (int i = 0; i < size; i++) {
            Nav3SubFragment fragment = Utility.getOrNull(subFragments, i);
            if (fragment != null) {
                fragment.onAccountChanged(action);
            }
        }
    }
}

/*
 * Shows comics by category: a grid of category tabs above a ViewPager that holds one
 * Nav2SubFragment per category. Requests go out through a lazily created Nav2Controller, and
 * results come back as Nav2Event on the main thread. onEvent routes each result by its destination
 * string: category titles rebuild the tabs and pages, and comic pages go to the sub-fragment at
 * the event's tab index. Sub-fragments call refresh and loadMore with their category id, which
 * getPositionOf turns back into that index. Category selections and page changes update each other
 * through onCategorySelected and onPageSelected.
 */
package com.fenvidor.comic.ui.fragment.nav2;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.eventbus.Nav2Event;
import com.fenvidor.comic.features.tracker.TrackRouterManger;
import com.fenvidor.comic.launch.LaunchSearchActivity;
import com.fenvidor.comic.rest.model.SearchCategory;
import com.fenvidor.comic.ui.adapter.SubFragmentPagerAdapter;
import com.fenvidor.comic.ui.adapter.nav2.CategoryHeaderAdapter;
import com.fenvidor.comic.ui.fragment.BaseFragment;
import com.fenvidor.comic.ui.view.EmptyView;
import com.fenvidor.comic.ui.view.SearchBar;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.tracker.entity.VisitClassificationModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Nav2Fragment extends BaseFragment implements ViewPager.OnPageChangeListener, CategoryHeaderAdapter.OnListener {
    @BindView(R.id.tab_layout)
    RecyclerView mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    @BindView(R.id.search_bar)
    SearchBar searchBar;

    /**
     * The order of this list defines the tab indexes. It is rebuilt from scratch each time
     * categories arrive.
     */
    private List<Nav2SubFragment> subFragments = new ArrayList<>();
    private SubFragmentPagerAdapter pagerAdapter;
    private Nav2Controller controller;
    private CategoryHeaderAdapter headerAdapter;

    private Nav2Controller getController() {
        if (controller == null) {
            // Built with the activity as context, on first use.
            controller = new Nav2Controller(getActivity());
        }
        return controller;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        EventBus.getDefault().register(this);
        // The empty view is used right after super.onCreateView, so the view fields must be bound
        // by then. It starts out showing only the image, with no button or hint text.
        mEmptyView.setEmptyDrawable(UIUtils.getDrawable(R.drawable.ic_empty_hint));
        mEmptyView.setButton(null);
        mEmptyView.setHintText(null);
        return view;
    }

    /**
     * Called by sub-fragments to show or hide the shared empty view while they have no comics.
     */
    public void setLoading(boolean loading) {
        mEmptyView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager, the search bar and the category request are set up only when the fragment
        // starts out visible. Without categories, no pages exist.
        if (getUserVisibleHint()) {
            setupViewPager();
            setupSearchBar();
            getController().loadCategories();
        }
    }


    private void setupViewPager() {
        pagerAdapter = new SubFragmentPagerAdapter(this, subFragments);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(this);
    }

    private void setupSearchBar() {
        searchBar.setListener(new SearchBar.OnSearchBarListener() {
            @Override
            public void onSearchClick() {
                LaunchSearchActivity.obtain().launch(getActivity());
            }
        });
    }

    private void updateCategories(List<SearchCategory> categories) {
        // A fresh adapter is built on first use and also whenever the RecyclerView has no adapter.
        // The grid holds six tabs per row and starts with the first one selected.
        if (headerAdapter == null || mTabLayout.getAdapter() == null) {
            headerAdapter = new CategoryHeaderAdapter();
            headerAdapter.setItems(categories);
            headerAdapter.setSelectedIndex(0);
            headerAdapter.setListener(this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6);
            mTabLayout.setLayoutManager(gridLayoutManager);
            mTabLayout.setAdapter(headerAdapter);
        } else {
            headerAdapter.setItems(categories);
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Nav2Event event) {
        Nav2SubFragment fragment;
        // Events reach this method on the main thread, so the view and list changes here run on
        // the UI thread.
        switch (event.getDestination()) {
            case "refresh_fragment":
                // Handles a replacement page list: the comics are set and the refresh is ended.
                // The refresh flag then decides whether load more stays open or is closed with no
                // more data.
                fragment = getSubFragment(event.getTabIndex());
                fragment.setComics(event.getComics());
                fragment.setLoading(true);
                if (event.isRefresh()) {
                    fragment.setLoadMoreEnabled(false);
                } else {
                    fragment.stopLoading();
                }
                break;
            case "response_load_more":
                fragment = getSubFragment(event.getTabIndex());
                // Handles a further page, which is appended. With a positive cursor the load-more
                // spinner finishes and stays open; otherwise load more is closed with no more
                // data.
                fragment.appendComics(event.getComics());
                if (event.isRefresh()) {
                    fragment.finishLoadMore(true);
                    fragment.setLoadMoreEnabled(false);
                } else {
                    fragment.stopLoading();
                }
                break;
            case "refresh_sort_title":
                // Category results are ignored while the fragment is not visible.
                if (getUserVisibleHint()) {
                    List<SearchCategory> categories = event.getCategories();
                    SearchCategory allCategory = new SearchCategory();
                    allCategory.setId(0);
                    allCategory.setTitle("全部");
                    // The list from the event is changed in place. An "all" entry with id 0 is put
                    // first, so it becomes tab 0 and page 0.
                    categories.add(0, allCategory);
                    updateCategories(categories);
                    // Pages are rebuilt from the new list. Entries rejected by isValid get no
                    // page.
                    subFragments.clear();
                    for (int i = 0, size = Utility.size(categories); i < size; i++) {
                        SearchCategory category = Utility.getOrNull(categories, i);
                        // A null entry stops the whole loop, so any categories after it are never
                        // added.
                        if (category == null) {
                            break;
                        }
                        // Each category's title is replaced with its short title before its page
                        // is made.
                        category.setTitle(category.getShortTitle());
                        addSubFragment(category);
                    }
                    // Tells the pager its page list has changed before page 0 is selected.
                    pagerAdapter.notifyDataSetChanged();
                    mViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            // The posted task runs later, so it returns early if the fragment is
                            // no longer valid by then.
                            if (UIUtils.isFragmentInvalid(Nav2Fragment.this)) {
                                return;
                            }
                            mViewPager.setCurrentItem(0);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private void addSubFragment(SearchCategory category) {
        if (category.isValid()) {
            Nav2SubFragment fragment = new Nav2SubFragment();
            fragment.setCategoryId(category.getId());
            subFragments.add(fragment);
        }
    }

    private Nav2SubFragment getSubFragment(int position) {
        Nav2SubFragment fragment = Utility.getOrNull(subFragments, position);
        // Never returns null. An index outside the list, such as -1 from getPositionOf, yields a
        // new Nav2SubFragment that is not in the pager.
        return fragment == null ? new Nav2SubFragment() : fragment;
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        if (isVisible) {
            TrackRouterManger.getInstance().navigateTo(11);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.nav2_fragment;
    }

    @Override
    public void onDestroyView() {
        // The pager listener is removed before super.onDestroyView, and the EventBus unregister
        // comes after it.
        mViewPager.removeOnPageChangeListener(this);
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCategorySelected(int position, SearchCategory category) {
        // Moving the pager fires onPageSelected, which then selects the same header item.
        mViewPager.setCurrentItem(position);
        VisitClassificationModel.create().track();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The header adapter exists only after categories arrive, so page changes before then are
        // ignored.
        if (headerAdapter != null) {
            headerAdapter.select(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void loadMore(int categoryId) {
        // Cursor handling lives in the controller; here the category id is only paired with its
        // page index.
        getController().loadMoreComics(categoryId, getPositionOf(categoryId));
    }

    public void refresh(int categoryId) {
        getController().refreshComics(categoryId, getPositionOf(categoryId));
    }

    private int getPositionOf(int categoryId) {
        // A linear search by category id that returns the first match, or -1 when no page has that
        // id.
        for (int i = 0, size = subFragments.size(); i < size; i++) {
            Nav2SubFragment fragment = subFragments.get(i);
            if (fragment.getCategoryId() == categoryId) {
                return i;
            }
        }
        return -1;
    }
}

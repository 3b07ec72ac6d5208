/*
 * Holds back a subclass's first data load until the activity is created and the fragment is
 * visible, then calls lazyLoad once; onDestroy rearms it. userVisible2 is kept apart from the
 * parent's flag and follows both the pager hint and hide/show. Each change also fires
 * onFragmentVisible or onFragmentInvisible.
 */
package com.fenvidor.comic.ui.fragment;

import android.os.Bundle;
import android.util.Log;

import com.fenvidor.comic.ui.view.IPagerTitle;

public abstract class BaseLazyFragment extends BaseFragment implements IPagerTitle {

    private boolean activityCreated;
    private boolean userVisible2;
    /**
     * Cleared by the first load and set again only in onDestroy, so a fragment returning to view
     * does not reload.
     */
    private boolean needsLoad = true ;
    private String title;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible2 = true;
            onFragmentVisible();
        } else {
            userVisible2 = false;
            onFragmentInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            userVisible2 = true;
            onFragmentVisible();
        } else {
            userVisible2 = false;
            onFragmentInvisible();
        }
    }

    protected void onFragmentVisible() {
        tryLazyLoad();
    }

    protected void onFragmentInvisible() {
    }

    // Loads once the activity exists and the fragment is visible
    protected void tryLazyLoad() {
        // needsLoad is cleared before lazyLoad runs, so a visibility change raised inside the load
        // cannot start a second one.
        if (activityCreated && userVisible2 && needsLoad) {
            needsLoad = false;
            Log.i(toString(), "lazyLoad: ");
            lazyLoad();
        }
    }

    public abstract void lazyLoad();

    @Override
    public void onDestroy() {
        needsLoad = true;
        activityCreated = false;
        super.onDestroy();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }
}

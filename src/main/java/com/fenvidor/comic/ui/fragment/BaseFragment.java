/*
 * Base for the app's fragments: inflates the layout from getLayoutId, binds views to fields, and
 * tracks whether the user can see the fragment. Pager hint changes, hide and show, and resume and
 * pause all report to onUserVisibleChanged for subclasses. Hint and hide changes are also pushed
 * to direct child fragments of this type.
 */
package com.fenvidor.comic.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenvidor.comic.util.Utility;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.List;

public abstract class BaseFragment extends RxFragment {

    private Unbinder unbinder;
    protected String className;
    protected boolean userVisible;
    /**
     * Starts true so isViewDestroyed reports true before any view has been made.
     */
    private boolean viewDestroyed = true;

    {
        className = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        viewDestroyed = false;
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only raises the flag; a false hint here leaves userVisible as it was.
        if (getUserVisibleHint()) {
            userVisible = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = getUserVisibleHint();
        onUserVisibleChanged(userVisible);
        setLoading(userVisible);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        userVisible = !hidden;
        onUserVisibleChanged(userVisible);

        setLoading(userVisible);
    }

    // Passes the visibility state on to child fragments
    private void setLoading(boolean loading) {
        // Reaches only direct children and calls their hook rather than this method, so
        // grandchildren are not told. It is skipped when the fragment is not added, because the
        // child manager needs an attached fragment.
        if (isAdded()) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (!Utility.isEmpty(fragments)) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BaseFragment) {
                        BaseFragment subFragment = (BaseFragment) fragment;
                        subFragment.userVisible = loading;
                        subFragment.onUserVisibleChanged(loading);

                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onUserVisibleChanged(userVisible);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports not visible without clearing userVisible, so the next onResume reports the
        // stored state again.
        if (userVisible) {
            onUserVisibleChanged(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Set before super so code running during teardown already sees the view as gone. unbinder
        // is nulled so a second call does not unbind twice.
        viewDestroyed = true;
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public abstract int getLayoutId();

    protected void onUserVisibleChanged(boolean isVisibleToUser) {

    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

}

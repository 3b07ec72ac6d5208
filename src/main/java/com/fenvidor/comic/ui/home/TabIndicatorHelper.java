/*
 * Ties a TabIndicator found in the activity to fragments shown in one container view. Items are
 * collected with addTabItem, then build creates their tab views and installs the click handling,
 * so build has to come after every item is added. A tab click clears that tab's tip, notifies the
 * outside listener and, for a new selection, runs selectTab, which shows the chosen fragment and
 * hides the others in one transaction. dispatchAccountAction forwards an account change to each
 * tab fragment that listens for one.
 */
package com.fenvidor.comic.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.util.Utility;

import java.util.ArrayList;
import java.util.List;

public final class TabIndicatorHelper {
    private int containerId;
    private FragmentActivity activity;
    private TabIndicator indicator;
    private List<TabItem> tabItems;
    private TabIndicator.OnTabSelectedListener selectListener;

    public TabIndicatorHelper(FragmentActivity activity, int indicatorId, int containerId) {
        this.activity = activity;
        this.indicator = (TabIndicator) activity.findViewById(indicatorId);
        this.containerId = containerId;
    }

    public void setOnTabSelectedListener(TabIndicator.OnTabSelectedListener listener) {
        selectListener = listener;
    }

    /**
     * Duplicates are found with contains, which for TabItem means the same instance; returns this
     * so calls can be chained.
     */
    public TabIndicatorHelper addTabItem(TabItem tabItem) {
        if (tabItems == null) {
            tabItems = new ArrayList<>();
            tabItems.add(tabItem);
        } else if (!tabItems.contains(tabItem)) {
            tabItems.add(tabItem);
        }
        return this;
    }

    /**
     * Tags use the list position, for example Home_Tab_indicator_0 for the first item added.
     */
    private String fragmentTag(int index) {
        return String.format("Home_Tab_indicator_%d", index);
    }

    public TabIndicatorHelper build() {
        if (!Utility.isEmpty(tabItems)) {
            for (TabItem item : tabItems) {
                indicator.addTab(item.getIndex(), item.getIconRes(), item.getText(), item.isTipVisible());
            }
        }
        indicator.setOnTabSelectedListener(new TabIndicator.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabItemView tab) {
                updateTabState(tab, false);
                selectTab(tab.getIndex());
            }

            @Override
            public void onTabReselected(TabItemView tab) {
                updateTabState(tab, false);
                if (selectListener != null) {
                    selectListener.onTabReselected(tab);
                }
            }
        });
        return this;
    }

    /**
     * Does nothing when there are no items. The outside listener hears first, and gets null if no
     * tab has this index. Fragments are added lazily: one is added only when its tab is chosen,
     * and the others are hidden only if already added. The loop compares list position with index,
     * so items must be added in index order. commitNow applies the change before this method
     * returns.
     */
    public void selectTab(int index) {
        if (!Utility.isEmpty(tabItems)) {
            if (selectListener != null) {
                selectListener.onTabSelected(indicator.findTab(index));
            }
            indicator.setItemSelected(index);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            int count = tabItems.size();
            for (int i = 0; i < count; i++) {
                Fragment fragment = tabItems.get(i).getFragment();
                String fragmentTag = fragmentTag(i);
                Fragment existing = fragmentManager.findFragmentByTag(fragmentTag);
                boolean needAdd = existing == null;
                if (!needAdd) {
                    // The tab keeps the restored fragment, so account changes reach the one shown.
                    fragment = existing;
                    tabItems.get(i).setFragment(existing);
                }
                if (i == index) {
                    if (needAdd) {
                        transaction.add(containerId, fragment, fragmentTag);
                    }
                    if (!fragment.isVisible()) {
                        transaction.show(fragment);
                    }
                } else {
                    if (!needAdd) {
                        transaction.hide(fragment);
                    }
                }
            }
            transaction.commitNow();
        }
    }

    /**
     * Both the model and the view are updated, so a later build, which re-adds tabs from the
     * items, does not bring the tip back; the item is looked up using the tab's index as a list
     * position.
     */
    private void updateTabState(TabItemView tab, boolean tipVisible) {
        TabItem item = Utility.getOrNull(tabItems, tab.getIndex());
        if (item != null) {
            item.setTipVisible(tipVisible);
        }
        tab.setTipVisible(tipVisible);
    }

    /**
     * Uses each item's current fragment, which selectTab may have swapped for one already held by
     * the fragment manager.
     */
    public void dispatchAccountAction(KKAccountManager.KKAccountAction actionType) {
        int size = Utility.size(tabItems);
        for (int i = 0; i < size; i++) {
            TabItem item = Utility.getOrNull(tabItems, i);
            if (item != null && item.getFragment() instanceof KKAccountManager.KKAccountChangeListener) {
                KKAccountManager.KKAccountChangeListener l = (KKAccountManager.KKAccountChangeListener) item.getFragment();
                l.onAccountChanged(actionType);
            }
        }
    }
}

/*
 * Shows two tabs, recharge history and consumption history, inside the inherited pager.
 * onActivityCreated makes one child fragment per title, gives it that title, adds it to the
 * inherited fragments list, and then calls updateTabMode. reloadHistories tells each child that is
 * currently added to reload its records from the first page.
 */
package com.fenvidor.comic.pay.fragment;

import android.os.Bundle;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.fragment.BaseLazyFragment;
import com.fenvidor.comic.ui.fragment.ViewPagerFragment;
import com.fenvidor.comic.util.UIUtils;

public class UserAmountFragment extends ViewPagerFragment {

    private RechargeHistoryFragment rechargeHistoryFragment;
    private ConsumeHistoryFragment consumeHistoryFragment;
    /**
     * Read once when the class loads, and the order fixes which tab comes first.
     */
    private static final String[] tabTitles = new String[]{ UIUtils.getString(R.string.pay_diamond_history),
            UIUtils.getString(R.string.cost_diamond_history)};


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int length = tabTitles.length;
        // Position 0 gets the recharge history and position 1 the consumption history. A position
        // with neither is skipped by the null check.
        for (int position = 0;position<length;position++){
            BaseLazyFragment fragment = null;
            if(position == 0){
                rechargeHistoryFragment = new RechargeHistoryFragment();
                fragment = rechargeHistoryFragment;
            }else if(position == 1){
                consumeHistoryFragment = new ConsumeHistoryFragment();
                fragment = consumeHistoryFragment;
            }
            if (fragment != null){
                fragment.setTitle(tabTitles[position]);
                // The fragments list is inherited from ViewPagerFragment.
                fragments.add(fragment);
            }
        }
        updateTabMode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void reloadHistories() {
        // Children that are not yet created or not added are skipped.
        if(rechargeHistoryFragment != null && rechargeHistoryFragment.isAdded()){
            rechargeHistoryFragment.reload();
        }
        if(consumeHistoryFragment != null && consumeHistoryFragment.isAdded()){
            consumeHistoryFragment.reload();
        }
    }

}

/*
 * Binds the coin records header holder by looking up its two action views and its coin count view.
 * Clicks on both action views are routed to the holder's onClick through a debouncing listener.
 * The two clickable views are kept in fields so unbind can detach their listeners, and unbind may
 * run only once.
 */
package com.fenvidor.comic.pay.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class CoinRecordsAdapter$CoinHeaderViewHolder_ViewBinding<T extends CoinRecordsAdapter.CoinHeaderViewHolder>
        implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener set in the constructor.
     */
    private View earnTaskView;
    private View othersBuyView;

    public CoinRecordsAdapter$CoinHeaderViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.earn_task_rb, "field 'tvDoTask' and method 'onClick'");
        target.tvDoTask = Utils.castView(view, R.id.earn_task_rb, "field 'tvDoTask'", TextView.class);
        earnTaskView = view;
        // Debouncing ignores quick repeat taps instead of passing each one to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.others_buy_rb, "field 'tvOtherBuy' and method 'onClick'");
        target.tvOtherBuy = Utils.castView(view, R.id.others_buy_rb, "field 'tvOtherBuy'", TextView.class);
        othersBuyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvCoinCount = Utils.findRequiredViewAsType(
                source, R.id.amount_count_tv, "field 'tvCoinCount'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.tvDoTask = null;
        target.tvOtherBuy = null;
        target.tvCoinCount = null;

        // Listeners are removed before the references are dropped, because they capture the target
        // and would otherwise keep the holder reachable from the views.
        earnTaskView.setOnClickListener(null);
        earnTaskView = null;
        othersBuyView.setOnClickListener(null);
        othersBuyView = null;

        this.target = null;
    }
}

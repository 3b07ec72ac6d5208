/*
 * Binds UserAmountActivity's four annotated view fields to views looked up by id in a source view,
 * and clears them again later. The constructor fills each field through findRequiredViewAsType,
 * which fails if a view is missing or has the wrong type.
 */
package com.fenvidor.comic.features.comic.pay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class UserAmountActivity_ViewBinding<T extends UserAmountActivity> implements Unbinder {
    protected T target;

    public UserAmountActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", QMUITopBar.class);
        target.amountCountTV = Utils.findRequiredViewAsType(source, R.id.amount_count_tv, "field 'amountCountTV'", TextView.class);
        target.rechargeRB = Utils.findRequiredViewAsType(source, R.id.pay_rb, "field 'rechargeRB'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target is the only record that unbind already ran, so a second call throws
        // instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.toolbar = null;
        target.amountCountTV = null;
        target.rechargeRB = null;
        target.refreshLayout = null;
        this.target = null;
    }
}

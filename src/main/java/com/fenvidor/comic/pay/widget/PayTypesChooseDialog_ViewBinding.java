/*
 * A ButterKnife binding that assigns the dialog's four view fields from a source view when it is
 * constructed, and sets them to null in unbind. unbind works once per binding, and a second call
 * throws.
 */
package com.fenvidor.comic.pay.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class PayTypesChooseDialog_ViewBinding<T extends PayTypesChooseDialog> implements Unbinder {
  protected T target;

  public PayTypesChooseDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or if the view is not of the given class,
    // and the message names the field.
    target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.recharge_cancel_pay_layout, "field 'mCancelBtn'", RelativeLayout.class);
    target.mRechargeMoneryValue = Utils.findRequiredViewAsType(source, R.id.recharge_good_recharge_monery_value, "field 'mRechargeMoneryValue'", TextView.class);
    target.mRechargeRealValue = Utils.findRequiredViewAsType(source, R.id.recharge_good_real_monery_value, "field 'mRechargeRealValue'", TextView.class);
    target.mRechargePayTypesChooseView = Utils.findRequiredViewAsType(source, R.id.recharge_pay_types_choose_view, "field 'mRechargePayTypesChooseView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run on this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCancelBtn = null;
    target.mRechargeMoneryValue = null;
    target.mRechargeRealValue = null;
    target.mRechargePayTypesChooseView = null;

    // Clearing target marks the binding as used, so a later unbind reaches the exception above
    // instead of clearing the fields again.
    this.target = null;
  }
}

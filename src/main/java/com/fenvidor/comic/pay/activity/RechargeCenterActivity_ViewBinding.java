/*
 * Wires the recharge center activity's fields to views found under a root view, and releases them
 * again. The constructor looks up four views by id and assigns them to the target, and unbind must
 * follow at most once, clearing those fields and the target reference.
 */
package com.fenvidor.comic.pay.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.fenvidor.library.ui.view.KKCircleProgressView;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class RechargeCenterActivity_ViewBinding<T extends RechargeCenterActivity>
        implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a second unbind is detected.
     */
    protected T target;

    public RechargeCenterActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is absent or the view is not of the given class, so
        // a layout change surfaces here rather than as a later null.
        target.mKKCircleProgressView = Utils.findRequiredViewAsType(
                source, R.id.recharge_center_loading_progress, "field 'mKKCircleProgressView'", KKCircleProgressView.class);
        target.mRechargeContent = Utils.findRequiredViewAsType(
                source, R.id.recharge_center_activity, "field 'mRechargeContent'", RelativeLayout.class);
        target.mXMBBalanceView = Utils.findRequiredViewAsType(
                source, R.id.recharge_center_kb_balance_count, "field 'mXMBBalanceView'", TextView.class);
        target.mTopBar = Utils.findRequiredViewAsType(
                source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mKKCircleProgressView = null;
        target.mRechargeContent = null;
        target.mXMBBalanceView = null;
        target.mTopBar = null;

        this.target = null;
    }
}

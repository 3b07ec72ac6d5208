/*
 * Connects a SettingActivity to its layout. The constructor stores the toolbar, both switches, the
 * four item rows and the logout text in the activity's fields. It also sends taps on five views to
 * the activity's onClick through debouncing listeners. Each tappable view is also kept in a field
 * here so unbind can detach its listener. The user protocol view has a listener but no field in
 * the activity. unbind clears fields, listeners and target, and a second call throws.
 */
package com.fenvidor.comic.features.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.SelectedItemView;
import com.fenvidor.comic.ui.view.SwitchItemView;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove their click listeners.
     */
    private View layoutAutoPayView;
    private View layoutClearCacheView;
    private View layoutServerView;
    private View tvLogoutView;
    private View userProtocolView;

    public SettingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The toolbar and the two switches are looked up without listeners. Their listeners and
        // the back button are set in the activity's initView.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", QMUITopBar.class);
        target.switchTraffic = Utils.findRequiredViewAsType(source, R.id.switch_traffic, "field 'switchTraffic'",
                SwitchItemView.class);
        target.switchUpdate = Utils.findRequiredViewAsType(source, R.id.switch_update, "field 'switchUpdate'",
                SwitchItemView.class);
        layoutAutoPayView = Utils.findRequiredView(source, R.id.layout_auto_pay, "field 'layoutAutoPay' and method " +
                "'onClick'");
        target.layoutAutoPay = Utils.castView(layoutAutoPayView, R.id.layout_auto_pay, "field 'layoutAutoPay'",
                SelectedItemView.class);
        ((View) layoutAutoPayView).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        layoutClearCacheView = Utils.findRequiredView(source, R.id.layout_clear_cache, "field 'layoutClearCache' and" +
                " method 'onClick'");
        target.layoutClearCache = Utils.castView(layoutClearCacheView, R.id.layout_clear_cache,
                "field 'layoutClearCache'", SelectedItemView.class);
        ((View) layoutClearCacheView).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The version row is stored but gets no click listener.
        target.layoutVersion = Utils.findRequiredViewAsType(source, R.id.layout_version, "field 'layoutVersion'",
                SelectedItemView.class);
        layoutServerView = Utils.findRequiredView(source, R.id.layout_server, "field 'layoutServer' and method " +
                "'onClick'");
        target.layoutServer = Utils.castView(layoutServerView, R.id.layout_server, "field 'layoutServer'",
                SelectedItemView.class);
        ((View) layoutServerView).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        tvLogoutView = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onClick'");
        target.tvLogout = Utils.castView(tvLogoutView, R.id.tv_logout, "field 'tvLogout'", TextView.class);
        ((View) tvLogoutView).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Looked up only for its tap. The activity handles it by opening the service agreement.
        userProtocolView = Utils.findRequiredView(source, R.id.user_protocol, "method 'onClick'");
        userProtocolView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.switchTraffic = null;
        target.switchUpdate = null;
        target.layoutAutoPay = null;
        target.layoutClearCache = null;
        target.layoutVersion = null;
        target.layoutServer = null;
        target.tvLogout = null;

        // Detaching each listener removes the views' references back to the activity through
        // target.
        layoutAutoPayView.setOnClickListener(null);
        layoutAutoPayView = null;
        layoutClearCacheView.setOnClickListener(null);
        layoutClearCacheView = null;
        layoutServerView.setOnClickListener(null);
        layoutServerView = null;
        tvLogoutView.setOnClickListener(null);
        tvLogoutView = null;
        userProtocolView.setOnClickListener(null);
        userProtocolView = null;
        this.target = null;
    }
}

/*
 * Binds the five view fields of a HybridFragment from its inflated root by id; unbind sets them to
 * null and drops the target.
 */
package com.fenvidor.comic.web.hybrid;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.view.ActionBar;

public class HybridFragment_ViewBinding<T extends HybridFragment> implements Unbinder {
    protected T target;

    /**
     * Each lookup throws if the id is missing or the view has the wrong type, and the message
     * names the field.
     */
    public HybridFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mHybridContainer = Utils.findRequiredViewAsType(source, R.id.hybrid_container, "field 'mHybridContainer'", RelativeLayout.class);
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.title_actionbar, "field 'mActionBar'", ActionBar.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.activity_webview_progress, "field 'mProgressBar'", ProgressBar.class);
        target.mToolbarDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mToolbarDivider'");
        target.closeView = Utils.findRequiredView(source, R.id.back_close_ic, "field 'closeView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mHybridContainer = null;
        target.mActionBar = null;
        target.mProgressBar = null;
        target.mToolbarDivider = null;
        target.closeView = null;

        this.target = null;
    }
}

/*
 * Connects a ComicAutoPayAdapter ViewHolder to its row layout. The constructor stores the image,
 * title, paid-count and cancel views in the holder. It also routes taps on the cancel view to the
 * holder's onClick through a debouncing listener. unbind clears those fields, detaches that
 * listener and drops the holder, and a second call throws.
 */
package com.fenvidor.comic.features.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;

public class ComicAutoPayAdapter$ViewHolder_ViewBinding<T extends ComicAutoPayAdapter.ViewHolder> implements Unbinder {
    protected T target;

    /**
     * Kept here as well as in the holder so unbind can detach the click listener from it.
     */
    private View tvCancelView;

    public ComicAutoPayAdapter$ViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", SimpleDraweeView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvPayCount = Utils.findRequiredViewAsType(source, R.id.tv_pay_count, "field 'tvPayCount'", TextView.class);
        tvCancelView = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(tvCancelView, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        // Debouncing filters out taps that come in quick succession, so one tap does not call
        // onCancelClick several times.
        tvCancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivImage = null;
        target.tvTitle = null;
        target.tvPayCount = null;
        target.tvCancel = null;

        tvCancelView.setOnClickListener(null);
        // Clearing the view and the target drops this object's references to the row and its
        // holder.
        tvCancelView = null;

        this.target = null;
    }
}

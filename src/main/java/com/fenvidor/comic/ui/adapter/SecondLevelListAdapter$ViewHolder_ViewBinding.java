/*
 * Connects each field of a SecondLevelListAdapter row holder to a view found by id in the row, and
 * routes clicks on the action view to the holder's onClick. Each required lookup fails immediately
 * if the view is missing or has the wrong type. unbind clears every field and the click listener,
 * and a second call throws.
 */
package com.fenvidor.comic.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;

public class SecondLevelListAdapter$ViewHolder_ViewBinding<T extends SecondLevelListAdapter.ViewHolder> implements Unbinder {
    protected T target;
    /**
     * Kept so unbind can remove the listener it attaches.
     */
    private View actionView;

    public SecondLevelListAdapter$ViewHolder_ViewBinding(final T target, View source) {
        this.target = target;
        target.ivTopic = Utils.findRequiredViewAsType(source, R.id.image, "field 'ivTopic'", SimpleDraweeView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.tvSummary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'tvSummary'", TextView.class);
        target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'tvSubtitle'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.action, "field 'btnAction' and method 'onClick'");
        target.btnAction = Utils.castView(view, R.id.action, "field 'btnAction'", TextView.class);
        actionView = view;
        // The debouncing listener drops rapid repeat clicks before they reach the holder.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivMark = Utils.findRequiredViewAsType(source, R.id.mark, "field 'ivMark'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind, made after target was cleared, fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.ivTopic = null;
        target.tvTitle = null;
        target.tvSummary = null;
        target.tvSubtitle = null;
        target.btnAction = null;
        target.ivMark = null;

        actionView.setOnClickListener(null);
        actionView = null;

        this.target = null;
    }
}

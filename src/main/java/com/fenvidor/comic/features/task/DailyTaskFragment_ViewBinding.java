/*
 * Binds DailyTaskFragment's list field to the rv_content RecyclerView in the given view, failing
 * if that view is missing or of another type. unbind clears the field and the target, and a second
 * unbind throws.
 */
package com.fenvidor.comic.features.task;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class DailyTaskFragment_ViewBinding<T extends DailyTaskFragment> implements Unbinder {
    protected T target;

    public DailyTaskFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Dropping the reference lets the fragment release the list view after unbinding.
        target.recyclerView = null;

        this.target = null;
    }
}

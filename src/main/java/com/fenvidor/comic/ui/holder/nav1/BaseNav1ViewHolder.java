/*
 * Common base for nav1 holders: it keeps the owning Nav1Adapter for data lookups and has a log
 * helper that writes under one shared tag only while logging is enabled.
 */
package com.fenvidor.comic.ui.holder.nav1;

import android.view.View;

import com.fenvidor.comic.ui.adapter.nav1.Nav1Adapter;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.library.util.log.Log;

public abstract class BaseNav1ViewHolder extends BaseViewHolder{

    protected Nav1Adapter adapter;
    public int position;

    public BaseNav1ViewHolder(Nav1Adapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    void log(Object... objs) {
        if (Log.isEnabled()) {
            Log.log("BaseNav1Holder", objs);
        }
    }
}

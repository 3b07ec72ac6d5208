/*
 * Adds a clickable header TextView to nav1 holders. A click reports the holder's current adapter
 * position to onHeaderClick, which each subclass implements.
 */
package com.fenvidor.comic.ui.holder.nav1;

import android.view.View;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.ui.adapter.nav1.Nav1Adapter;

public abstract class BaseNav1HeaderViewHolder extends BaseNav1ViewHolder{
    protected TextView header;

    public BaseNav1HeaderViewHolder(Nav1Adapter adapter, View itemView) {
        super(adapter, itemView);
        header = findView(R.id.header);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects moves since bind; it is
                // RecyclerView.NO_POSITION when the holder has left the adapter.
                onHeaderClick(BaseNav1HeaderViewHolder.this.getAdapterPosition());
            }
        });
    }

    abstract void onHeaderClick(int position);
}

/*
 * Lists a comic's chapters as a menu of titles, one row per ComicContent from the base adapter's
 * items. A row shows a lock icon when the chapter cannot be viewed, a clock icon when it can be
 * viewed and its id equals currentId, and no icon otherwise. Selection state and clicks are handed
 * to the listener set through setListener; without one, rows show unselected and clicks do
 * nothing.
 */
package com.fenvidor.comic.ui.adapter.comic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.rest.model.ComicContent;
import com.fenvidor.comic.ui.adapter.BaseRecyclerAdapter;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.util.ViewHolderUtils;

public class SlideMenuAdapter extends BaseRecyclerAdapter<ComicContent> {
    /**
     * Id of the chapter that gets the clock icon, compared in bind; setting it does not rebind
     * rows by itself.
     */
    private long currentId;
    private OnSlideMenuAdapterListener listener;

    public void setCurrentId(long id) {
        currentId = id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(ViewHolderUtils.inflateView(parent, R.layout.holder_comic_slide_menu));
    }

    public void setListener(OnSlideMenuAdapterListener listener) {
        this.listener = listener;
    }

    public interface OnSlideMenuAdapterListener {
        void onItemClick(int pos, ComicContent comicContent);

        boolean isItemSelected(long id);
    }

    private class ContentViewHolder extends BaseViewHolder implements View.OnClickListener {
        TextView titleView = (TextView) findView(R.id.comic_item);

        public ContentViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            final ComicContent curComicContent = getItem(position);
            if (curComicContent != null) {
                titleView.setText(curComicContent.getTitle());
                // The lock check comes first, so a locked chapter shows the lock even when its id
                // equals currentId.
                if (curComicContent.isCanView()) {
                    if (curComicContent.getId() == currentId) {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_slide_clock, 0);
                    } else {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                } else {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_topic_detail_comic_lock, 0);
                }
                // The listener is asked on every bind, so a change in selection shows only after
                // the row is bound again.
                titleView.setSelected(listener != null && listener.isItemSelected(curComicContent.getId()));
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at click time rather than kept from bind, so it reflects
                // rows inserted or removed since binding.
                int index = getAdapterPosition();
                ComicContent comic = getItem(index);
                listener.onItemClick(index, comic);
            }
        }
    }
}

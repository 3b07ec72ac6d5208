/*
 * Shows category tabs from a list of SearchCategory items, capping the count at 18 and
 * highlighting one selected tab with a background drawable. Tapping a tab moves the selection
 * through select, which re-binds only the old and new rows, and then tells the registered
 * OnListener. setSelectedIndex changes the highlight without any notify call, so the caller must
 * refresh the list for it to show.
 */
package com.fenvidor.comic.ui.adapter.nav2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.rest.model.SearchCategory;
import com.fenvidor.comic.ui.adapter.BaseRecyclerAdapter;
import com.fenvidor.comic.ui.holder.BaseViewHolder;
import com.fenvidor.comic.util.ViewHolderUtils;

public class CategoryHeaderAdapter extends BaseRecyclerAdapter<SearchCategory> {

    private int selectedIndex;
    private OnListener listener;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Both the previous and the new position are re-bound so the old tab loses its background and
     * the new one gains it. For example, moving from 2 to 5 notifies 2 and then 5. Selecting the
     * index that is already selected does nothing.
     */
    public void select(int pos) {
        if (pos != selectedIndex) {
            int last = selectedIndex;
            selectedIndex = pos;
            notifyItemChanged(last);
            notifyItemChanged(selectedIndex);
        }
    }

    public void setListener(OnListener listener) {
        this.listener = listener;
    }

    // At most 18 category tabs are shown
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // For example, 25 categories give 18 rows, so items past index 17 are never bound.
        return count > 18 ? 18 : count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(ViewHolderUtils.inflateView(viewGroup, R.layout.holder_category_header));
    }

    public interface OnListener {
        void onCategorySelected(int pos, SearchCategory category);
    }

    class ViewHolder extends BaseViewHolder implements View.OnClickListener {
        TextView tabView;

        public ViewHolder(View itemView) {
            super(itemView);

            tabView = (TextView) itemView;
            tabView.setOnClickListener(this);
        }

        @Override
        public void bind(int position) {
            // Resource id 0 clears the background, which matters because a recycled holder may
            // still carry the highlight from another position.
            tabView.setBackgroundResource(selectedIndex == position ? R.drawable.ic_category_tab_bg : 0);
            SearchCategory category = getItem(position);
            if (category != null) {
                tabView.setText(category.getShortTitle());
            }
        }

        @Override
        public void onClick(View v) {
            // Without a listener, a tap neither moves the selection nor reports anything.
            if (listener != null) {
                int pos = getAdapterPosition();
                SearchCategory category = getItem(pos);
                if (category != null) {
                    select(pos);
                    listener.onCategorySelected(pos, category);
                }
            }
        }
    }
}
